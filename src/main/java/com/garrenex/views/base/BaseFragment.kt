package com.garrenex.views.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.garrenex.views.model.remote.Errors
import org.koin.core.component.KoinComponent

/**
 * Side B's screens: the layout of getLayoutId() is inflated with its binding and handed to
 * onViewsInitialized; mListener is the host, when it takes an existing account to the log-in.
 */
abstract class BaseFragment : Fragment(), KoinComponent {

    var mListener: Errors.Listener? = null

    abstract fun getLayoutId(): Int

    abstract fun onViewsInitialized(binding: ViewDataBinding, view: View)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = context as? Errors.Listener
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, getLayoutId(), container, false)
        onViewsInitialized(binding, binding.root)
        return binding.root
    }
}
