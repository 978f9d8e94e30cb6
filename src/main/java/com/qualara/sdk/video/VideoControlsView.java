/*
 * Frame view that overlays a translucent 45-pixel control bar holding a play/pause toggle, an
 * elapsed-time label, a seek bar and a remaining-time label, all built in code and found later by
 * fixed ids. Visibility works as three states: GONE means disabled, INVISIBLE means enabled but
 * hidden, and VISIBLE means showing. toggle, show and hide move between these states, and show
 * posts a delayed task on the view's handler that hides the controls again. The owner calls
 * setDuration to set the seek bar's max in milliseconds, then feeds progress through
 * updateProgress; user actions go out through VideoControlsListener.
 */
package com.qualara.sdk.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

class VideoControlsView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Milliseconds the controls stay visible after show() before the autohide task hides them.
	 */
	private static final int CONTROLS_AUTOHIDE_DELAY = 10000;
	
	private static final int CONTROL_SPACING = 5;
	
	/**
	 * Ids given to the built children so findViewById can reach them later; they must differ from
	 * each other.
	 */
	private static final int TAG_BUTTONS_CONTAINER = 417;
	private static final int TAG_BUTTONS_HOLDER = 418;
	private static final int TAG_PLAY_BUTTON = 421;
	private static final int TAG_PAUSE_BUTTON = 422;
	private static final int TAG_ELAPSED = 430;
	private static final int TAG_REMAINING = 440;
	private static final int TAG_SCRUBBER = 450;
	
	private VideoControlsListener controlsListener;
	
	/**
	 * Posted by scheduleAutohide and removed by cancelAutohide; removeCallbacks needs this same
	 * instance to find it.
	 */
	private Runnable autohideTask = new Runnable() {
		@Override
		public void run() {
			// Passing false ends in INVISIBLE (enabled) rather than GONE, so toggle can show the
			// controls again.
			VideoControlsView.this.hide(false);
		}
	};
	
	public VideoControlsView(Context context) {
		super(context);
		
		// this view is MATCH_PARENT x MATCH_PARENT
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		
		// transparent background
		setBackgroundColor(Color.TRANSPARENT);
		
		
		LinearLayout controlsBar = new LinearLayout(context);
		// 45 is raw pixels with no density scaling; the labels and the button row use the same
		// height.
		controlsBar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 45));
		controlsBar.setOrientation(LinearLayout.HORIZONTAL);
		// Black with alpha 0x88 out of 0xFF, so the video stays partly visible behind the bar.
		controlsBar.setBackgroundColor(0x88000000);
		addView(controlsBar);
		
		// Wrapper that onLayout repositions to the origin and sizes to match the inner button row.
		FrameLayout buttonContainer = new FrameLayout(context);
		buttonContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 45));
		buttonContainer.setId(TAG_BUTTONS_CONTAINER);
		controlsBar.addView(buttonContainer);
		
		LinearLayout buttons = new LinearLayout(context);
		buttons.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 45));
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setId(TAG_BUTTONS_HOLDER);
		buttonContainer.addView(buttons);
		

		// A 35 x 35 pixel slot for the stacked play/pause buttons, with CONTROL_SPACING pixels on
		// each side.
		LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(35, 35);
		blp.setMargins(CONTROL_SPACING, 0, CONTROL_SPACING, 0);
		blp.gravity = Gravity.CENTER;
		
		FrameLayout playPause = new FrameLayout(context);
		playPause.setLayoutParams(blp);
		buttons.addView(playPause);
		
		// play button, initially on top
		PlayButton playButton = new PlayButton(context);
		// Reuses the MATCH_PARENT params, so each button fills the whole 35 x 35 slot it shares
		// with the other.
		playButton.setLayoutParams(lp);
		playButton.setId(TAG_PLAY_BUTTON);
		playPause.addView(playButton);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controlsListener != null) {
					controlsListener.playButtonClicked();
				}
				
				// Pressing play hides the controls but leaves them enabled for the next toggle.
				VideoControlsView.this.hide(false);
			}
		});
		
		// pause button, initially hidden behind play
		PauseButton pauseButton = new PauseButton(context);
		pauseButton.setLayoutParams(lp);
		pauseButton.setId(TAG_PAUSE_BUTTON);
		playPause.addView(pauseButton);
		// Only one of play or pause is shown at a time; playbackStateChanged swaps them.
		pauseButton.setVisibility(GONE);
		pauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (controlsListener != null) {
					controlsListener.pauseButtonClicked();
				}
				
				// While paused the controls stay up: the pending autohide is removed and not
				// rescheduled.
				VideoControlsView.this.cancelAutohide();
			}
		});
		
		
		// elapsed time label
		TextView elapsed = new TextView(context);
		elapsed.setTextColor(Color.WHITE);
		elapsed.setTextSize(16);
		elapsed.setPadding(5, 0, 5, 0);
		elapsed.setGravity(Gravity.CENTER_VERTICAL);
		elapsed.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 45));
		elapsed.setId(TAG_ELAPSED);
		elapsed.setText("00:00");
		controlsBar.addView(elapsed);
		
		
		// scrubber
		SeekBar scrubber = new SeekBar(context);
		LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the seek bar take whatever width the buttons and labels leave.
		slp.weight = 1.0f;
		slp.gravity = Gravity.CENTER_VERTICAL;
		scrubber.setLayoutParams(slp);
		scrubber.setId(TAG_SCRUBBER);
		controlsBar.addView(scrubber);
		
		// This view is the listener, so the three SeekBar callbacks below forward to
		// controlsListener.
		scrubber.setOnSeekBarChangeListener(this);
		
		
		// remaining time label
		TextView remaining = new TextView(context);
		remaining.setTextColor(Color.WHITE);
		remaining.setTextSize(16);
		remaining.setPadding(5, 0, 5, 0);
		remaining.setGravity(Gravity.CENTER_VERTICAL);
		remaining.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 45));
		remaining.setId(TAG_REMAINING);
		remaining.setText("00:00");
		controlsBar.addView(remaining);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Runs after the normal frame layout so it overrides it: the container is placed at 0,0
		// and sized to the inner row's current width and height.
		findViewById(TAG_BUTTONS_CONTAINER).layout(0, 0, findViewById(TAG_BUTTONS_HOLDER).getWidth(), findViewById(TAG_BUTTONS_HOLDER).getHeight());
	}
	
	/**
	 * Does nothing while GONE (disabled); otherwise switches between showing and
	 * hidden-but-enabled.
	 */
	public void toggle() {
		if (getVisibility() != GONE) {
			if (getVisibility() == INVISIBLE) {
				show();
			} else {
				hide(false);
			}
		}
	}
	
	/**
	 * INVISIBLE is the only state from which toggle will show the controls.
	 */
	public void enable() {
		setVisibility(INVISIBLE);
	}
	
	public void disable() {
		setVisibility(GONE);
	}
	
	/**
	 * Fades in over 200 ms, becomes VISIBLE and queues the autohide after delay milliseconds; the
	 * listener is called once the view is already visible.
	 */
	public void show(long delay) {
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(200);
		startAnimation(anim);
		
		setVisibility(VISIBLE);
		scheduleAutohide(delay);
		
		if (controlsListener != null) {
			controlsListener.controlsWillShow(this);
		}
	}
	
	public void show() {
		show(CONTROLS_AUTOHIDE_DELAY);
	}
	
	/**
	 * Always cancels the pending autohide, but fades out and changes visibility only when
	 * currently VISIBLE; disabled chooses GONE over INVISIBLE as the end state.
	 */
	public void hide(boolean disabled) {
		cancelAutohide();
		
		if (getVisibility() == VISIBLE) {
			Animation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(200);
			startAnimation(anim);
			
			if (disabled) {
				disable();
			} else {
				enable();
			}
		}
	}
	
	private void scheduleAutohide(long delay) {
		// getHandler is null while the view is not attached to a window; no autohide is scheduled
		// then.
		if (getHandler() != null) {
			getHandler().postDelayed(autohideTask, delay);
		}
	}
	
	private void scheduleAutohide() {
		scheduleAutohide(CONTROLS_AUTOHIDE_DELAY);
	}
	
	public void cancelAutohide() {
		if (getHandler() != null) {
			getHandler().removeCallbacks(autohideTask);
		}
	}
	
	/**
	 * Playing shows the pause button and not playing shows the play button, in the same shared
	 * slot.
	 */
	public void playbackStateChanged(boolean playing) {
		if (playing) {
			findViewById(TAG_PLAY_BUTTON).setVisibility(GONE);
			findViewById(TAG_PAUSE_BUTTON).setVisibility(VISIBLE);
		} else {
			findViewById(TAG_PLAY_BUTTON).setVisibility(VISIBLE);
			findViewById(TAG_PAUSE_BUTTON).setVisibility(GONE);
		}
	}
	
	/**
	 * Formats as [-][h:]mm:ss. For example, 3725 with isNegative true gives hours 1, then 125
	 * seconds, 2 minutes and 5 seconds, so "-1:02:05"; 45 with false gives "00:45".
	 */
	private String durationString(int secondsReal, boolean isNegative) {
		StringBuilder sb = new StringBuilder();
		
		// The sign comes only from the flag; negative input is clamped to 0 below, so -5 with true
		// gives "-00:00".
		if (isNegative) sb.append("-");
		
		int seconds = secondsReal;
		if (seconds < 0) seconds = 0;
		
		int hours = seconds / 3600;
		if (hours > 0) {
			// Because hours equals seconds / 3600, this leaves the seconds past the whole hours,
			// under 3600.
			seconds = seconds % (hours * 60 * 60);
			sb.append(hours);
			sb.append(":");
		}
		
		int minutes = seconds / 60;
		// Minutes are always padded to two digits; hours are never padded.
		if (minutes < 10) sb.append("0");
		sb.append(minutes);
		
		if (minutes > 0) {
			seconds = seconds % 60;
		}
		
		sb.append(":");
		if (seconds < 10) sb.append("0");
		sb.append(seconds);
		
		return sb.toString();
	}
	
	public void updateProgress(int currentMillis, int playablePercentage) {
		TextView elapsed = findViewById(TAG_ELAPSED);
		TextView remaining = findViewById(TAG_REMAINING);
		SeekBar scrubber = findViewById(TAG_SCRUBBER);
		
		// Example: with max 90000, currentMillis 30500 and 40 percent gives elapsed 30 ("00:30"),
		// remaining 60 ("-01:00") and buffered 36000 ms.
		int elapsedSeconds = currentMillis / 1000;
		// The seek bar max is the total duration, so this depends on setDuration; with max 0 the
		// result is negative and shows as "-00:00".
		int remainingSeconds = (scrubber.getMax() / 1000) - elapsedSeconds;
		int bufferedMillis = (scrubber.getMax() * playablePercentage) / 100;
		
		elapsed.setText(durationString(elapsedSeconds, false));
		remaining.setText(durationString(remainingSeconds, true));
		
		// Progress set from code reaches onProgressChanged with fromUser false, so it is not sent
		// back as a scrub.
		scrubber.setProgress(currentMillis);
		scrubber.setSecondaryProgress(bufferedMillis);
	}
	
	public void setDuration(int totalMillis) {
		SeekBar scrubber = findViewById(TAG_SCRUBBER);
		// Progress and buffered progress in updateProgress use this same millisecond scale.
		scrubber.setMax(totalMillis);
	}
	
	public void setControlsListener(VideoControlsListener listener) {
		this.controlsListener = listener;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags become scrubbedTo calls, with the position in milliseconds.
		if (fromUser && controlsListener != null) {
			controlsListener.scrubbedTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (controlsListener != null) {
			controlsListener.scrubbingStarted();
		}
		
		// The controls stay up while the seek bar is touched; onStopTrackingTouch restarts the
		// full autohide delay.
		cancelAutohide();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (controlsListener != null) {
			controlsListener.scrubbingFinished();
		}
		
		scheduleAutohide();
	}
	
	/**
	 * Button that draws a filled path defined in a 100 x 100 unit box, scaled by PathShape to the
	 * button's size, white when enabled and gray when disabled.
	 */
	private static abstract class ControlButton extends Button {
		protected static final int SIZE = 100;
		
		private final ShapeDrawable drawable;
		
		public ControlButton(Context context) {
			super(context);
			
			// getPath runs inside this constructor, before any subclass fields are set; both shown
			// subclasses build their paths from constants only.
			drawable = new ShapeDrawable(new PathShape(getPath(), SIZE, SIZE));
			drawable.getPaint().setColor(Color.WHITE);
			setBackgroundColor(Color.TRANSPARENT);
		}
		
		protected abstract Path getPath();
		
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// The bounds follow the button's current size, so the 100-unit path is stretched to
			// fill it.
			drawable.setBounds(0, 0, getWidth(), getHeight());
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// The color is set again on each draw, so an enabled-state change shows on the next
			// redraw; super.onDraw is not called, so only the shape is drawn.
			if (isEnabled()) {
				drawable.getPaint().setColor(Color.WHITE);
			} else {
				drawable.getPaint().setColor(Color.GRAY);
			}
			drawable.draw(canvas);
		}
	}
	
	private static class PlayButton extends ControlButton {
		public PlayButton(Context context) {
			super(context);
		}
		
		@Override
		protected Path getPath() {
			Path path = new Path();
			
			// Right-pointing triangle, inset 10 units from the left edge and 10 from the right
			// edge of the box.
			path.moveTo(10, 0);
			path.lineTo(90, 50);
			path.lineTo(10, 100);
			path.lineTo(10, 0);
			
			return path;
		}
	}
	
	private static class PauseButton extends ControlButton {
		public PauseButton(Context context) {
			super(context);
		}

		@Override
		protected Path getPath() {
			Path path = new Path();
			
			// First bar.
			path.moveTo(20, 0);
			path.lineTo(40, 0);
			path.lineTo(40, 100);
			path.lineTo(20, 100);
			path.lineTo(20, 0);
			
			// Second bar.
			path.moveTo(60, 0);
			path.lineTo(80, 0);
			path.lineTo(80, 100);
			path.lineTo(60, 100);
			path.lineTo(60, 0);
			
			return path;
		}
	}
	
	/**
	 * Receives user actions from the controls; scrubbedTo gets seek bar progress in the
	 * milliseconds set by setDuration.
	 */
	public static interface VideoControlsListener {
		public void playButtonClicked();
		public void pauseButtonClicked();
		public void scrubbingStarted();
		public void scrubbedTo(int millis);
		public void scrubbingFinished();
		public void controlsWillShow(VideoControlsView sender);
	}
}
