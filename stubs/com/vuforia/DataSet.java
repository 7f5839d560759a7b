/*
 * Stand-in for the AR engine's target data set (com.vuforia.DataSet), which cannot be had here.
 * load reads an XML file from the app's assets and makes one trackable of each
 * <ImageTarget name="..."/> in it.
 */
package com.vuforia;

import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public class DataSet {

	private ArrayList<Trackable> trackables = new ArrayList<Trackable>();

	/**
	 * Reads names only; the real engine also needs the .dat file.
	 */
	public boolean load(String assetFile) {
		try {
			InputStream in = Engine.context.getAssets().open(assetFile);
			NodeList targets = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("ImageTarget");
			in.close();
			trackables.clear();
			for (int i = 0; i < targets.getLength(); i++) {
				trackables.add(new Trackable(((Element) targets.item(i)).getAttribute("name")));
			}
			return true;
		} catch (Exception e) {
			Log.e("DataSet", "Failed to load data set " + assetFile, e);
			return false;
		}
	}

	public int getNumTrackables() {
		return trackables.size();
	}

	public Trackable getTrackable(int index) {
		return trackables.get(index);
	}
}
