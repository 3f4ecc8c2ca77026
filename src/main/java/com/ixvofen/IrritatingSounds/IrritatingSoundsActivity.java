/*
 * Hosts one Surface view as its whole content and passes the activity's resume and pause on to it.
 */
package com.ixvofen.IrritatingSounds;

import android.app.Activity;
import android.os.Bundle;

public class IrritatingSoundsActivity extends Activity {
	
	Surface surface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so that it exists before onResume calls resume on it.
		surface = new Surface(this);
		setContentView(surface);
	}

	@Override
	protected void onResume() {
		super.onResume();
		surface.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		surface.pause();
	}

}
