/*
 * Supplies a video view with its channel count and, per channel, the number of videos and each
 * video's URL and title by index; MovieSourceType gives each source kind a fixed integer code.
 */
package com.qualara.sdk.video;

public interface VideoDataSource {
	public enum MovieSourceType {
		unknown(0),
		file(1),
		stream(2);
		
		public final int code;
		
		private MovieSourceType(int code) {
			this.code = code;
		}
	}
	
	public int getNumberOfChannels(RhythmVideoView sender);
	
	public int getNumberOfVideosInChannel(RhythmVideoView sender, int channelNum);
	
	public String getVideoUrl(RhythmVideoView sender, int channelNum, int videoNum);
	
	public String getVideoTitle(RhythmVideoView sender, int channelNum, int videoNum);
}
