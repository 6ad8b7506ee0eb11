/*
 * Lets the user search car brands by keyword, source and type, shows the matches in a paged list,
 * and returns the chosen row to the activity that started it. The query button clears the row
 * lists, resets to page 1 and calls loadingWithProgress, which shows a dialog and calls init. init
 * posts a runnable that fetches one page from LoveCar into the inherited response field.
 * handlerData parses that string on the UI thread, appends rows and sets isLoad when more pages
 * remain, and scrolling to the last row then calls init for the next page. Tapping a row packs its
 * ids and a short keyword into a result intent and finishes.
 */
package com.dorvirio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.gallarix.android.custom.MySpinner;
import com.gallarix.android.custom.OnItemSelectedListener;
import com.gallarix.android.main.base.ThreadActivity;
import com.gallarix.android.service.LoveCar;
import com.gallarix.android.service.SellCarList;
import com.gallarix.android.service.SimpleSearchCarList;

import java.util.ArrayList;
import java.util.List;

public class QueryBrandActivity extends ThreadActivity {
	private RadioGroup sourceRadioGroup;
	private RadioButton guoChanRadio;
	private RadioButton jinKouRadio;
	/**
	 * Either 1 or 2; set from the radio group or the "source" extra and sent to queryBrand, while
	 * search.setSource takes 0 or 1 for the same two choices.
	 */
	private int source = 1;
	private MySpinner spinnerType;
	private EditText keyword;
	private ListView listView;
	private FrameLayout contentbrand;
	private FrameLayout display2;
	private Button queryButton;
	private TextView changecondition;
	private ArrayAdapter<String> adapter;
	private int totalPage;
	/**
	 * Page that the next init requests; the query button resets it to 1 and handlerData overwrites
	 * and then advances it.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private int totalCount;
	private String currentTitleString;
	private int lastItem;
	/**
	 * True only while more pages remain and no next-page request has started; the scroll listener
	 * clears it before calling init, so one scroll starts one request.
	 */
	private boolean isLoad = false;
	/**
	 * The four lists are parallel and indexed by list position; brandname also backs the adapter,
	 * so clearing it empties the visible list.
	 */
	private List<String> modelid = new ArrayList<String>();
	private List<String> brandname = new ArrayList<String>();
	private List<String> seriesid = new ArrayList<String>();
	private List<String> brandid = new ArrayList<String>();
	private String keywordString;
	private int currentSelectType = 0;

	/**
	 * Shared search state: holds the selected type and source, and supplies the type id sent with
	 * each query.
	 */
	private SimpleSearchCarList search = SellCarList.getSimpleSearchCar();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.querybrand);
		setTitleBar(0, null, "品牌查询", null);
		initToolBar();
		findViewsById();
		spinnerType.setText(search.getTypeShowText());
		// Resets the type to index 0 after the spinner text is set; the extras block below may
		// select a different index.
		search.setType(0);
		spinnerType.setOnItemSelectedListener(spinnerListener);
		sourceRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		adapter = new ArrayAdapter<String>(QueryBrandActivity.this,
				R.layout.list_brand_item, brandname);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when the last visible row is the last loaded row, e.g. 10 rows loaded
				// and lastItem 9 equals size 10 minus 1.
				if (lastItem == brandname.size() - 1 && totalCount > 1
						&& isLoad) {
					isLoad = false;
					init();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = listView.getLastVisiblePosition();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = brandname.get(position);
				String keyword = null;
				// Source 1 keeps the text before the first space ("ABC DEF" gives "ABC"); source 2
				// keeps the text before "(" ("ABC(X)" gives "ABC").
				if (source == 1) {
					keyword = name.split(" ")[0].trim();
				} else if (source == 2) {
					keyword = name.substring(0, name.indexOf("("));
				}
				// A keyword longer than 10 characters is cut to its first 2, e.g. a 12-character
				// word becomes 2 characters.
				if (keyword.length() > 10)
					keyword = keyword.substring(0, 2);
				Log.i("555555555555555555555",
						"55555555555555555555555555555555555555keyword:"
								+ keyword);
				String rowmodelid = modelid.get(position);
				search.getTypeId();
				String rowseriesid = seriesid.get(position);
				String rowbrandid = brandid.get(position);
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("source", source);
				bundle.putInt("currentSelectType", currentSelectType);
				bundle.putInt("position", position);
				bundle.putString("modelid", rowmodelid);
				bundle.putString("keyword", keyword);
				bundle.putString("rowseriesid", rowseriesid);
				bundle.putString("rowbrandid", rowbrandid);
				data.putExtras(bundle);
				// The caller reads the result through the bundle keys set above.
				setResult(0, data);
				finish();
			}
		});

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String sourcedata = bundle.getString("source");
			// When extras exist, "source" must hold a numeric string, or Integer.valueOf throws.
			source = Integer.valueOf(sourcedata);
			String typedata = bundle.getString("typeid");
			if (sourcedata.equals("1")) {
				search.setSource(0);
				guoChanRadio.setChecked(true);
			} else if (sourcedata.equals("2")) {
				search.setSource(1);
				jinKouRadio.setChecked(true);
			}

			// Selects the first non-empty type id equal to the "typeid" extra in both the spinner
			// and search; return stops at that match, and with no match the type stays at 0.
			String[] typeids = search.getTypeIds();
			for (int j = 0; j < typeids.length; j++) {
				String typeidString = typeids[j];
				if (typeidString != null && !typeidString.equals("")) {
					if (typeidString.equals(typedata)) {
						spinnerType.setText(search.getTypeShowText(), j);
						search.setType(j);
						currentSelectType = j;
						Log.i("555555555555555555555",
								"55555555555555555555555555555555555 type:" + j);
						return;
					}
				}
			}
		}
	}

	private void findViewsById() {
		keyword = (EditText) findViewById(R.id.keyword);
		sourceRadioGroup = (RadioGroup) findViewById(R.id.sourceRadioGroup);
		guoChanRadio = (RadioButton) findViewById(R.id.guoChanRadio);
		jinKouRadio = (RadioButton) findViewById(R.id.jinKouRadio);
		spinnerType = (MySpinner) findViewById(R.id.spinnerType);
		listView = (ListView) findViewById(R.id.listView);
		contentbrand = (FrameLayout) findViewById(R.id.contentbrand);
		display2 = (FrameLayout) findViewById(R.id.display2);
		queryButton = (Button) findViewById(R.id.queryButton);
		queryButton.setOnClickListener(clickListener);
		changecondition = (TextView) findViewById(R.id.changecondition);
		// Shows the search-condition panel and hides the result list.
		changecondition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				display2.setVisibility(View.VISIBLE);
				contentbrand.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Keeps source in step with the radio buttons; search.setSource is not changed here.
	 */
	private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getId()) {
			case R.id.sourceRadioGroup:
				if (R.id.guoChanRadio == checkedId) {
					source = 1;
				}
				if (R.id.jinKouRadio == checkedId) {
					source = 2;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts a fresh search from page 1, so rows from an earlier query are not mixed in.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			modelid.clear();
			brandname.clear();
			seriesid.clear();
			brandid.clear();
			currentPage = 1;
			keywordString = keyword.getText().toString().trim();
			loadingWithProgress();
		}
	};

	/**
	 * Records the chosen type index both locally, for the result bundle, and in search, for the
	 * next query's type id.
	 */
	private OnItemSelectedListener spinnerListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(View view, int selectId) {
			switch (view.getId()) {
			case R.id.spinnerType:
				currentSelectType = selectId;
				search.setType(selectId);
				break;
			default:
				break;
			}
		}
	};

	protected void loadingWithProgress() {
		// Stored in the inherited m_pDialog field so hiddenProgress can cancel it later.
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage("正在查询中...");
		m_pDialog.setIndeterminate(false);
		m_pDialog.show();
		init();
	}

	@Override
	public void hiddenProgress() {
		// Skips cancelling when the activity is already finishing, e.g. after a row was picked.
		if (m_pDialog != null && !isFinishing()) {
			m_pDialog.cancel();
		}
	}

	@Override
	protected void init() {
		// Drops a previously posted runnable that has not run yet, so at most one pending query
		// stays queued.
		mHandler.removeCallbacks(r);
		r = new Runnable() {
			@Override
			public void run() {
				try {
					// Requests page currentPage of size pageSize using the trimmed keyword, the
					// selected type id and source.
					response = LoveCar.getInstance().queryBrand(
							QueryBrandActivity.this, keywordString,
							search.getTypeId(), source, currentPage, pageSize);
					Log.i("66666666666666",
							"6666666666666666666666666 response:" + response);
				} catch (Exception e) {
					e.printStackTrace();
					response = null;
				}
				// Sent even when the query throws, so the progress dialog is still closed.
				// response is then null, so no rows are added.
				mHandler.sendEmptyMessage(0);
			}
		};
		mHandler.post(r);
	}

	@Override
	protected void handlerData() {
		// Runs on the UI thread because it changes view visibility and notifies the adapter.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (response != null) {
					Log.i("55555555555555",
							"5555555555555555555555555566 response:" + response);
					// First "@" part: totalPage,currentPage,totalCount,pageSize,title; each further part is one row
					String[] responseArr = response.split("@");
					String str = responseArr[0];
					String[] strs = str.split(",");
					totalPage = Integer.valueOf(strs[0]);
					currentPage = Integer.valueOf(strs[1]);
					totalCount = Integer.valueOf(strs[2]);
					pageSize = Integer.valueOf(strs[3]);
					currentTitleString = strs[4];

					// An empty result, with totalPage 0, shows the condition panel again instead
					// of the list.
					if (totalPage == 0) {
						display2.setVisibility(View.VISIBLE);
						contentbrand.setVisibility(View.GONE);
					} else {
						display2.setVisibility(View.GONE);
						contentbrand.setVisibility(View.VISIBLE);
					}
					Log.i("55555555555555",
							"55555555555555555555555555 pageSize:" + pageSize);
					Log.i("55555555555555",
							"55555555555555555555555555 str:" + str);
					// With pageSize 10 and totalCount 25, page 1 gives 10 < 25, so currentPage
					// becomes 2 and isLoad true; page 3 gives 30 >= 25, so isLoad is false.
					if ((currentPage * pageSize) < totalCount) {
						currentPage++;
						isLoad = true;
					} else {
						isLoad = false;
					}

					String s = "共" + totalCount + "条";
					// Each row part is "modelid,brandname,brandid,seriesid". Rows are appended
					// to the four parallel lists, so they stay index-aligned with the adapter
					// position.
					for (int i = 1; i < responseArr.length; i++) {
						String[] strs2 = responseArr[i].split(",");
						modelid.add(strs2[0]);
						brandname.add(strs2[1]);
						brandid.add(strs2[2]);
						seriesid.add(strs2[3]);
					}
					adapter.notifyDataSetChanged();
				}
				// Runs whether or not response was null, so the dialog closes on failed queries
				// too.
				hiddenProgress();
			}
		};
		runOnUiThread(r);
	}

	/**
	 * 初始化 工具导航条
	 */
	protected void initToolBar() {
		super.initToolBar();
	}

	/**
	 * Tags 1 to 4 each open one of four activities with FLAG_ACTIVITY_CLEAR_TOP and finish this
	 * one; any other tag does nothing.
	 */
	protected void btnOnClick(View v) {
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 1:
			Intent intent = new Intent();
			intent.setClass(QueryBrandActivity.this, LoveCarActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case 2:
			Intent intent2 = new Intent();
			intent2.setClass(QueryBrandActivity.this, SaleCarActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			finish();
			break;
		case 3:
			Intent intent3 = new Intent();
			intent3.setClass(QueryBrandActivity.this, EvaluateActivity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			finish();
			break;
		case 4:
			Intent intent4 = new Intent();
			intent4.setClass(QueryBrandActivity.this, MySpaceActivity.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent4);
			finish();
			break;
		default:
			return;
		}

	}
}
