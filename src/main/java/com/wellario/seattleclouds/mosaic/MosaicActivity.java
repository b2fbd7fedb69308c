/*
 * Fills a grid with square cells of 200 by 200 pixels, each holding a centre-cropped image from
 * the app folder. The grid fits as many columns of width 200 as the screen allows. The adapter
 * reads straight from the image list in the intent, so positions in getView and in the click
 * listener index the same list. showImage opens a dialog with the picture's title and caption and
 * a new ImageView of the same file.
 */
package com.wellario.seattleclouds.mosaic;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.wellario.seattleclouds.App;

import java.util.ArrayList;

/** The album: the pictures of the "mosaicimages" extra as a grid; a tap shows one with its title and caption. */
public class MosaicActivity extends Activity {
	private static final String TAG = "MosaicActivity";
	private ArrayList<ImgMetadata> images;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = getIntent().getParcelableArrayListExtra("mosaicimages");
		GridView grid = new GridView(this);
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(200);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return images.size();
			}

			public Object getItem(int position) {
				return images.get(position);
			}

			public long getItemId(int position) {
				// The position doubles as the item id.
				return position;
			}

			// convertView is ignored, so each call builds a new ImageView and decodes the file
			// again.
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = new ImageView(MosaicActivity.this);
				view.setLayoutParams(new GridView.LayoutParams(200, 200));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setImageDrawable(App.getDrawable(images.get(position).filename));
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImage(images.get(position));
			}
		});
		setContentView(grid);
	}

	private void showImage(ImgMetadata image) {
		Log.v(TAG, "Showing picture: " + image.filename);
		ImageView view = new ImageView(this);
		view.setImageDrawable(App.getDrawable(image.filename));
		new AlertDialog.Builder(this).setTitle(image.title).setMessage(image.caption).setView(view).show();
	}
}
