/*
 * A form field description that can travel inside an Intent. writeToParcel writes the id, type,
 * label and required flag in that order, and CREATOR reads them back in the same order; changing
 * one without the other shifts values into the wrong fields. The required flag stays text, which
 * FeedbackActivity compares with yes.
 */
package com.wellario.seattleclouds;

import android.os.Parcel;
import android.os.Parcelable;

public class Field implements Parcelable {
	private String fieldId;
	private String fieldType;
	private String fieldLabel;
	private String fieldRequired;

	public Field(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getFieldLabel() {
		return fieldLabel;
	}

	public void setFieldLabel(String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getFieldRequired() {
		return fieldRequired;
	}

	public void setFieldRequired(String fieldRequired) {
		this.fieldRequired = fieldRequired;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fieldId);
		dest.writeString(fieldType);
		dest.writeString(fieldLabel);
		dest.writeString(fieldRequired);
	}

	public static final Parcelable.Creator<Field> CREATOR = new Parcelable.Creator<Field>() {
		public Field createFromParcel(Parcel in) {
			Field field = new Field(in.readString());
			field.fieldType = in.readString();
			field.fieldLabel = in.readString();
			field.fieldRequired = in.readString();
			return field;
		}

		public Field[] newArray(int size) {
			return new Field[size];
		}
	};
}
