/*
 * One album picture: its title, its file name inside the app folder and its caption. It is
 * parcelled so that MosaicActivity can receive a list through the mosaicimages extra. CREATOR must
 * read the three strings in the order writeToParcel writes them.
 */
package com.wellario.seattleclouds.mosaic;

import android.os.Parcel;
import android.os.Parcelable;

public class ImgMetadata implements Parcelable {
	public String title;
	public String filename;
	public String caption;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(filename);
		dest.writeString(caption);
	}

	public static final Parcelable.Creator<ImgMetadata> CREATOR = new Parcelable.Creator<ImgMetadata>() {
		public ImgMetadata createFromParcel(Parcel in) {
			ImgMetadata img = new ImgMetadata();
			img.title = in.readString();
			img.filename = in.readString();
			img.caption = in.readString();
			return img;
		}

		public ImgMetadata[] newArray(int size) {
			return new ImgMetadata[size];
		}
	};
}
