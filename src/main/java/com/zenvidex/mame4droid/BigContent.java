/*
 * Holds one game's name, image path, banner path and description lines, and flattens them into a
 * Parcel so they can travel between screens inside an Intent. writeToParcel and the Parcel
 * constructor must keep the same order (name, image, banner, descriptions), or each value is read
 * into the wrong field.
 */
package com.zenvidex.mame4droid;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** One game of the list, read from assets/gamecontaint.xml; it travels to the game screen as "game_info". */
public class BigContent implements Parcelable
{
	private String gameName, imagePath, bannerPath;
	private ArrayList<String> descriptions = new ArrayList<>();

	/**
	 * All three strings stay null until the setters run; the description list starts empty.
	 */
	public BigContent()
	{}

	protected BigContent(Parcel in)
	{
		gameName = in.readString();
		imagePath = in.readString();
		bannerPath = in.readString();
		// readStringList fills the list that the field initializer already created, so
		// descriptions is never null after unparcelling.
		in.readStringList(descriptions);
	}

	public static final Creator<BigContent> CREATOR = new Creator<BigContent>()
	{
		@Override
		public BigContent createFromParcel(Parcel in)
		{ return new BigContent(in); }

		@Override
		public BigContent[] newArray(int size)
		{ return new BigContent[size]; }
	};

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(gameName);
		dest.writeString(imagePath);
		dest.writeString(bannerPath);
		dest.writeStringList(descriptions);
	}

	@Override
	public int describeContents()
	{ return 0; }

	public String getGameName()
	{ return gameName; }

	public void setGameName(String gameName)
	{ this.gameName = gameName; }

	public String getImagePath()
	{ return imagePath; }

	public void setImagePath(String imagePath)
	{ this.imagePath = imagePath; }

	public String getBannerPath()
	{ return bannerPath; }

	public void setBannerPath(String bannerPath)
	{ this.bannerPath = bannerPath; }

	public void addDescription(String description)
	{ descriptions.add(description); }
}
