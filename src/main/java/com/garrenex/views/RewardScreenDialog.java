/*
 * Shows a reward summary for the point total stored under "POINTS" as up to four images and a text
 * line, then closes itself after a six-second countdown. determineImage breaks the points into
 * image names, and getFlagResource turns each name into a drawable id. Video details from the
 * parameters map are copied into an intent for NextVideoThumbnail. Dismissing the dialog starts
 * that screen and finishes the activity passed in.
 */
package com.garrenex.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.client.util.WelteNoUtils;

import java.util.ArrayList;
import java.util.Map;

public class RewardScreenDialog extends Dialog{

	private int points = 0;
	Map<String,String> parameters;
	/**
	 * Image slots, filled left to right in the order determineImage adds names.
	 */
	private ImageView[] imageReard = new ImageView[4];
	private TextView firstLine, secondLine;
	private String jwUrl,jwtitle,unUrl,untitle,unThumbUrl,jwThumbUrl;
	private int resId;
	private Intent thumbIntent;
	private Context mContext;
	
	public RewardScreenDialog(final Activity activity, Map<String,String> parameters) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rewards);
		mContext = activity;
		this.parameters = parameters;

		imageReard[0]=(ImageView)findViewById(R.id.ImageFS);
		imageReard[1]=(ImageView)findViewById(R.id.ImageSS);
		imageReard[2]=(ImageView)findViewById(R.id.ImageTS);
		imageReard[3]=(ImageView)findViewById(R.id.ImageFinal);

		secondLine=(TextView)findViewById(R.id.secondLine);
		firstLine=(TextView)findViewById(R.id.firstLine);
		final TextView countDownTimer=(TextView)findViewById(R.id.timer);
		// Six seconds with one-second ticks; onFinish is the only place the dialog closes itself,
		// because it is made non-cancelable below.
		new CountDownTimer(6000, 1000) {
			public void onTick(long millisUntilFinished)
			{
				countDownTimer.setText("Next video starts in: "+millisUntilFinished/1000+"sec");
			}
			public void onFinish()
			{
				countDownTimer.setText("0");
				RewardScreenDialog.this.dismiss();
			}
		}.start();
		thumbIntent = new Intent(mContext, NextVideoThumbnail.class);
		// Stored as text, so it is parsed here; the same number drives both the message and the
		// images.
		points = Integer.parseInt(WelteNoUtils.readFromApplicationMemmory(mContext, "POINTS"));
		firstLine.setText("Congratulations!");
		secondLine.setText("You just won " + points +" Swag Bucks");
		
		ArrayList<String> arr=new ArrayList<String>();
		determineImage(points,arr);
		int i;
		// Every slot is cleared and hidden first, so slots beyond the number of names take no
		// space in the layout.
		for(i =0;i<4;i++)
		{
			imageReard[i].setImageResource(0);
			imageReard[i].setVisibility(View.GONE);
		}
		for(i=0;i<arr.size();i++)
		{
			resId=getFlagResource(mContext,arr.get(i));
			imageReard[i].setImageResource(resId);
			imageReard[i].setVisibility(View.VISIBLE);		
		}

		
		jwUrl = parameters.get("JW_URL");
		jwtitle =parameters.get("JW_TITLE");
		unUrl = parameters.get("UN_URL");
		untitle = parameters.get("UN_TITLE");
		unThumbUrl = parameters.get("UN_THUMB");
		jwThumbUrl = parameters.get("JW_THUMB");
		int classCode = 0;

		// A missing key gives parseInt null and it throws, as it does on non-numeric text; both
		// cases fall back to 1001.
		try {
			classCode=Integer.parseInt(parameters.get("class code"));
		} catch (Exception e) {
			e.printStackTrace();
			classCode=1001;
		}

		thumbIntent.putExtra("JW_URL", jwUrl);
		thumbIntent.putExtra("JW_TITLE", jwtitle);
		thumbIntent.putExtra("UN_URL", unUrl);
		thumbIntent.putExtra("UN_TITLE", untitle);
		thumbIntent.putExtra("JW_THUMB", jwThumbUrl);
		thumbIntent.putExtra("UN_THUMB", unThumbUrl);	
		thumbIntent.putExtra("class code", classCode);
		setCancelable(false);
		// Runs after the timer dismisses the dialog: it opens the next-video screen with the
		// extras above and finishes the activity behind the dialog.
		setOnDismissListener(new OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialog) {
				dismiss();
				activity.startActivity(thumbIntent);
				activity.finish();
			}
		});
	}

	/**
	 * Greedy breakdown into image names, largest first, with each tier used at most once; arr is
	 * filled in place. For 37: 30 leaves 7, 5 leaves 2, then welteno2 gives three names. For 100,
	 * only the first test matches and nothing is left.
	 */
	private void determineImage(int points,ArrayList<String> arr)
	{
		//3. Do the welteno100 here and keep pushing image names into the Array
		if(points == 100)
		{
			arr.add("welteno100");
			points = points-100;
		}

		if(points >= 50)
		{
			arr.add("welteno50");
			points = points-50;
		}
		if(points >= 40)
		{
			arr.add("welteno40");
			points = points-40;
		}
		if(points >= 30)
		{
			arr.add("welteno30");
			points = points-30;
		}
		if(points >= 20)
		{
			arr.add("welteno20");
			points = points-20;
		}
		if(points >= 10)
		{
			arr.add("welteno10");
			points = points-10;
		}
		if(points >= 5)
		{
			arr.add("welteno5");
			points = points - 5;
		}

		//4. Do welteno4 here and keep pushing image names into the Array
		if(points == 4)
		{
			arr.add("welteno4");
			points = points-4;
		}
		//5. Do welteno3 here and keep pushing image names into the Array
		if(points == 3)
		{
			arr.add("welteno3");
			points = points-3;
		}
		//6. Do the welteno2 here and keep pushing image names into the Array	
		if(points == 2)
		{
			arr.add("welteno2");
			points = points -2;
		}
		//7. Do the welteno1 here and keep pushing image names into the Array
		if(points == 1)
		{
			arr.add("welteno1");
			points--;
		}

	}

	/**
	 * getIdentifier returns 0 when no drawable of that name exists in the com.garrenex.views
	 * package, and resource 0 shows no image.
	 */
	public int getFlagResource(Context context, String image_name) {
		int resId = context.getResources()
				.getIdentifier(image_name, "drawable",
						"com.garrenex.views");
		return resId;
	}
}
