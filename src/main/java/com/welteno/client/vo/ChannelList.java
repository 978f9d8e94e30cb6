/*
 * Saves the public channelList to the private file channelList.ser with Java serialization, and
 * reads it back. deSrialiseChannelList returns the list it read and leaves the field unchanged.
 */
package com.welteno.client.vo;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel list, kept in the app's own storage between screens.
 */
public class ChannelList {

	private static final String FILE_NAME = "channelList.ser";

	public List<Channel> channelList = new ArrayList<Channel>();

	/**
	 * Reads back the list seriliseChannelList wrote.
	 */
	@SuppressWarnings("unchecked")
	public List<Channel> deSrialiseChannelList(Context context) throws IOException, ClassNotFoundException {
		// If the file was never written, openFileInput throws FileNotFoundException, and the
		// caller receives it as an IOException.
		ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE_NAME));
		try {
			return (List<Channel>) in.readObject();
		} finally {
			in.close();
		}
	}

	public void seriliseChannelList(Context context) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
		try {
			// Writing a new ArrayList means the file always holds an ArrayList, whatever list the
			// public field has been set to.
			out.writeObject(new ArrayList<Channel>(channelList));
		} finally {
			out.close();
		}
	}
}
