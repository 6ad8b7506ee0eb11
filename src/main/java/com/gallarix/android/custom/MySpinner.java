/*
 * A Button that acts as a drop-down list. Clicking it opens an AlertDialog holding a ListView of
 * the current strings, or shows a toast if the list is empty. Picking a row cancels the dialog,
 * shows the choice and notifies the OnItemSelectedListener. setListString(list) goes through
 * setSelection and so notifies the listener; the setText array variants and setListString(list,
 * selection) only change the text and colour.
 */
package com.gallarix.android.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvirio.R;

public class MySpinner extends Button implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private AlertDialog dialog;
	/**
	 * Starts as an empty array so onClick's length check works before any list is set.
	 */
	private String[] list = new String[0];

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		constructor(context);
	}

	public MySpinner(Context context) {
		super(context);
		constructor(context);
	}

	/**
	 * Shared setup for both constructors: the button handles its own clicks and shows an arrow
	 * drawable on its right side.
	 */
	private void constructor(Context context) {
		this.setOnClickListener(this);
		this.setBackgroundResource(R.drawable.spinner_background);
		this.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.spinner_right, 0);
		this.setGravity(Gravity.CENTER);

		this.setPadding(10, 0, 0, 0);
		this.setCompoundDrawablePadding(10);
	}

	@Override
	public void onClick(View v) {
		if (list.length == 0) {
			Toast.makeText(this.getContext(), "请先选择前面的选项",
					Toast.LENGTH_SHORT).show();
		} else {
			showSelectView();
		}
	}

	/**
	 * Shows entry 0 in black and notifies the listener with index 0.
	 */
	public void setListString(String[] list) {
		this.list = list;
		setSelection(0);
	}

	public void setListString(String[] list, int selection) {
		this.list = list;
		this.setText(list[selection]);
		this.setTextColor(TEXT_COLOR);
	}

	/**
	 * A null or empty array is stored but the displayed text is left unchanged.
	 */
	public void setText(String[] s) {
		list = s;
		Log.i(
				"11111",
				"11111111111111111111111111111111111111111111111111111111111111111111111111111111111111null");
		if (list != null && list.length > 0) {
			this.setText(list[0]);
			this.setTextColor(TEXT_COLOR);
		}
	}

	/**
	 * selection must lie within 0 to length-1; otherwise the array access throws.
	 */
	public void setText(String[] s, int selection) {
		list = s;
		this.setText(list[selection]);
		this.setTextColor(TEXT_COLOR);
	}

	/**
	 * A new dialog is built on each click and kept in dialog so sel() can cancel it.
	 */
	public void showSelectView() {
		dialog = new AlertDialog.Builder(getContext()).create();

		dialog.setView(getListView(this.getContext(), this, list));
		dialog.show();
	}

	private ListView getListView(Context context,
			AdapterView.OnItemClickListener onItemClickListener, String[] list) {
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.list_item, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setCacheColorHint(Color.WHITE);
		listView.setDividerHeight(0);
		// The background ends up as this opaque grey, replacing the white set above.
		listView.setBackgroundColor(0xffe6e6e6);
		return listView;
	}

	private OnItemSelectedListener onItemSelectedListener;

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void setSelection(int index) {
		sel(index);
		setTextColor(Color.BLACK);
	}

	/**
	 * An index at or past the end leaves the text unchanged but is still passed to the listener:
	 * with 3 items, index 5 keeps the old text and reports 5.
	 */
	private void sel(int index) {
		if (dialog != null) {
			dialog.cancel();
		}
		if (index < list.length) {
			this.setText(list[index]);
		}
		if (this.onItemSelectedListener != null) {
			this.onItemSelectedListener.onItemSelected(this, index);
		}
	}

	/**
	 * The position is the row index into list, since the adapter is built from that array.
	 */
	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position,
			long id) {
		sel(position);
		setTextColor(TEXT_COLOR);
	}

	private static final int TEXT_COLOR = 0xff307811;
}
