/*
 * Lets the user edit and store contact details (name, phones, QQ, email, address, code, fax and a
 * time choice) in the contact preferences. onCreate loads the stored values into the fields and
 * into shadow strings, and isSave compares the current field text with those shadows to detect
 * changes. The save button runs init, which validates, stores and refreshes the shadows. Toolbar
 * taps and Back ask whether to save, then call save(tag), which validates, stores and leaves for
 * the screen the tag picks. Email is stored with "@" turned into "$" and turned back when loaded.
 */
package com.dorvirio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;

import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.custom.MySpinner;
import com.gallarix.android.custom.OnItemSelectedListener;
import com.gallarix.android.main.base.BaseActivity;
import com.gallarix.android.main.base.ThreadActivity;
import com.gallarix.android.service.SellCarList;
import com.gallarix.android.service.SimpleSearchCarList;
import com.gallarix.android.share.WeiboSharePreference;

public class ContactActivity extends ThreadActivity implements BaseActivity.UpdateHandle {
	
	private EditText editContact;
	private EditText editPhone;
	private EditText editTel;
	private EditText editQQ;
	private EditText editEmail;
	private EditText editAddress;
	private EditText editCode;
	private EditText editfax;
	private Button saveButton;
	
	/**
	 * These hold the values as last loaded or saved. isSave calls equals on them, so they must be
	 * non-null once onCreate has run.
	 */
	private String contact;
	private String phone;
	private String tel;
	private String qq;
	private String email;
	private String address;
	private String code;
	private String fax;
	private String time;
	
	private Context mContext=this;
	
	private float density=1;
	
	private MySpinner spinnerTime;
	
	/**
	 * Shared search holder. Its time index backs the time spinner, and getTimeId gives the id that
	 * is stored.
	 */
	private SimpleSearchCarList search=SellCarList.getSimpleSearchCar();
	
	/**
	 * Spinner index as loaded or as last saved with the save button. search.getTime() holds the
	 * current choice.
	 */
	private int spinnertimevalue;
	

	/**
	 * Handles picks in the time spinner by updating the search holder's index and the shown text.
	 */
	private OnItemSelectedListener spinnerListener=new OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(View view, int selectId) {
			switch (view.getId()) {
			case R.id.spinnerTime:
				Log.i("555555555555555", "55555555555555555555555555555555555 selectId:" + selectId);
				// spinnertimevalue keeps the loaded index, so isSave() sees the change.
				search.setTime(selectId);
				spinnerTime.setText(search.getTimeShowText(), selectId);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.contact);
		setTitleBar(0,null, "联系人", null);
		initToolBar();
		
		setUpdateHandle(this);
		
		mGallery = (Gallery)findViewById(R.id.ad_gallery);
		mMyView = (FlowIndicator)findViewById(R.id.myView);
		initAd();
		
		saveButton=(Button)findViewById(R.id.saveButton);
		saveButton.setOnClickListener(clickListener);
		findViewsById();
		
		// Each key defaults to "" when it is not stored. These values also become the shadow
		// copies that isSave compares against.
		contact=WeiboSharePreference.getContactPreference(mContext, "contact", "");
		phone=WeiboSharePreference.getContactPreference(mContext, "phone", "");
		tel=WeiboSharePreference.getContactPreference(mContext, "tel", "");
		qq=WeiboSharePreference.getContactPreference(mContext, "qq", "");
		email=WeiboSharePreference.getContactPreference(mContext, "email", "");
		address=WeiboSharePreference.getContactPreference(mContext, "address", "");
		code=WeiboSharePreference.getContactPreference(mContext, "code", "");
		time=WeiboSharePreference.getContactPreference(mContext, "time", "");
		fax=WeiboSharePreference.getContactPreference(mContext, "fax", "");
		
		editContact.setText(contact);
		
		// A stored contact phone takes priority. When it is empty, the field shows the "telphone"
		// value from the customer preferences while the phone shadow stays "", so isSave reports a
		// change until the phone is saved.
		if(phone!=null&&!phone.equals("")){
			editPhone.setText(phone);
		}else{
			String phone=WeiboSharePreference.getCustNoPreference(mContext, "telphone", "");
			editPhone.setText(phone);
		}
		editTel.setText(tel);
		editQQ.setText(qq);
		if(email!=null&&email.length()>0)
		{			
			email = email.replace("$", "@");
		}
		editEmail.setText(email);
		editAddress.setText(address);
		editCode.setText(code);
		editfax.setText(fax);
		
		
		spinnerTime.setOnItemSelectedListener(spinnerListener);
		// Looks up the stored time id in getTimeIds and selects its index; a match at ids[2], for
		// example, selects 2. If no id matches, the spinner text is not set and spinnertimevalue
		// stays 0.
		if(time!=null&&!time.equals("")){
			String[] ids=search.getTimeIds();
			if(ids!=null&&ids.length>0){
				for (int i = 0; i < ids.length; i++) {
					String id=ids[i];
					if(id!=null&&id.equals(time)){
						spinnerTime.setText(search.getTimeShowText(), i);
						search.setTime(i);
						spinnertimevalue=i;
						break;
					}
				}	
			}
		}else{
			// With no stored time, index 5 is the default. It goes into the spinner, the search
			// holder and the shadow alike, so isSave sees no change.
			spinnerTime.setText(search.getTimeShowText(), 5);
			search.setTime(5);
			spinnertimevalue=5;
		}
		
		
		// Enter moves focus to the phone field. Returning true consumes the key, so the default
		// Enter handling is skipped.
		editContact.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
	                	editPhone.requestFocus();
	                return true;
	            }
				return false;
			}
		});
		
		
		// Same pattern: Enter in email moves focus to fax.
		editEmail.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
	                	editfax.requestFocus();
	                return true;
	            }
				return false;
			}
		});
		
		
		// Same pattern: Enter in address moves focus to the code field.
		editAddress.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
	                	editCode.requestFocus();
	                return true;
	            }
				return false;
			}
		});
	}
	
	private void findViewsById(){
		editContact=(EditText)findViewById(R.id.editContact);
		editPhone=(EditText)findViewById(R.id.editPhone);
		editTel=(EditText)findViewById(R.id.editTel);
		editQQ=(EditText)findViewById(R.id.editQQ);
		editEmail=(EditText)findViewById(R.id.editEmail);
		editAddress=(EditText)findViewById(R.id.editAddress);
		editCode=(EditText)findViewById(R.id.editCode);
		editfax=(EditText)findViewById(R.id.editfax);
		spinnerTime=(MySpinner)findViewById(R.id.spinnerTime);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * Replaces the backgrounds of the four toolbar buttons set up by the base class with this
	 * screen's icons.
	 */
	@Override
	protected void initToolBar() {
		super.initToolBar();
		tbar1.setBackgroundResource(R.drawable.icon_1);
		tbar2.setBackgroundResource(R.drawable.icon_2);
		tbar3.setBackgroundResource(R.drawable.lianxi);
		tbar4.setBackgroundResource(R.drawable.back);
	}
	
	@Override
	protected void btnOnClick(View v) {
		// Only tags 1, 2 and 4 leave the screen, and any other tag, including 3, does nothing.
		// Each leaving path first asks the user when isSave reports unsaved edits.
		int tag=(Integer)v.getTag();
		
		switch (tag) {
		case 1:
			if(isSave()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("是否保存？");
				
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// save(2) stores the details and then opens the main car screen. If
						// validation fails, a warning shows and the user stays here.
						save(2);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Discarding the edits: the user navigates away without anything being
						// stored.
						Intent intent=new Intent();
						intent.setClass(ContactActivity.this, LoveCarActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}).create();
				builder.show();
			}else{
				Intent intent=new Intent();
				intent.setClass(this, LoveCarActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			break;
		case 2:
			if(isSave()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("是否保存？");
				
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
							// save(3) stores the details and then opens the sale screen.
							save(3);
						
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent();
						intent.setClass(ContactActivity.this, SaleCarActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}).create();
				builder.show();
			}else{
				Intent intent=new Intent();
				intent.setClass(this, SaleCarActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			break;
		case 4:
			if(isSave()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("是否保存？");
				
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// save(4) stores the details and then just finishes.
						save(4);
						
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
				builder.show();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true when any field differs from the value loaded in onCreate or last saved with the
	 * save button. Contact, email and address are compared untrimmed, even though saving trims them.
	 */
	private boolean isSave(){
		String tempcontact=editContact.getText().toString();
		String tempphone=editPhone.getText().toString();
		String temptel=editTel.getText().toString();
		String tempqq=editQQ.getText().toString();
		String tempemail=editEmail.getText().toString();
		String tempaddres=editAddress.getText().toString();
		String tempcode=editCode.getText().toString();
		String tempfax=editfax.getText().toString();
		int temptime=search.getTime();
		if(!contact.equals(tempcontact)||
				!phone.equals(tempphone)||
				!tel.equals(temptel)||
				!qq.equals(tempqq)||
				!email.equals(tempemail)||
				!address.equals(tempaddres)||
				!code.equals(tempcode)||
				!fax.equals(tempfax)||
				spinnertimevalue!=temptime){
			return true;
		}else{
			return false;
		}
		
	}
	
	@Override
	protected void init() {
		// Drops a save run that is still pending before posting a fresh one, so repeated taps
		// queue only the latest run.
		mHandler.removeCallbacks(r);
		r=new Runnable() {
			
			@Override
			public void run() {
				try {
					// Contact, email and address are trimmed before storing. Phone is checked in
					// trimmed form but stored as typed.
					String contact=editContact.getText().toString().trim();
					String phone=editPhone.getText().toString();
					String tel=editTel.getText().toString();
					String qq=editQQ.getText().toString();
					String email=editEmail.getText().toString().trim();
					String address=editAddress.getText().toString().trim();
					String code=editCode.getText().toString();
					String timeid=search.getTimeId();
					if(email!=null&&email.length()>0)
					{			
						email = email.replace("@", "$");
					}
					String fax=editfax.getText().toString();
					
					// Contact is checked first, so when both contact and phone are empty only the
					// contact warning appears.
					if(contact==null||contact.trim().equals("")){
						AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);
						builder.setTitle("联系人不能为空!");
						
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create();
						builder.show();
					}else{
						if(phone==null||phone.trim().equals("")){
							AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);
							builder.setTitle("手机号不能为空!");
							
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							}).create();
							builder.show();
						}else{
							WeiboSharePreference.saveContactPreference(mContext, "contact", contact);
							WeiboSharePreference.saveContactPreference(mContext, "phone", phone);
							
							WeiboSharePreference.saveContactPreference(mContext, "tel", tel);
							WeiboSharePreference.saveContactPreference(mContext, "qq", qq);
							WeiboSharePreference.saveContactPreference(mContext, "email", email);
							WeiboSharePreference.saveContactPreference(mContext, "address", address);
							WeiboSharePreference.saveContactPreference(mContext, "code", code);
							WeiboSharePreference.saveContactPreference(mContext, "time", timeid);
							WeiboSharePreference.saveContactPreference(mContext, "fax", fax);
							// What is shown is now stored, so isSave() compares against it.
							ContactActivity.this.contact=editContact.getText().toString();
							ContactActivity.this.phone=editPhone.getText().toString();
							ContactActivity.this.tel=tel;
							ContactActivity.this.qq=qq;
							ContactActivity.this.email=editEmail.getText().toString();
							ContactActivity.this.address=editAddress.getText().toString();
							ContactActivity.this.code=code;
							ContactActivity.this.fax=fax;
							spinnertimevalue=search.getTime();
							// Message 0 goes to mHandler only after a store; nothing is sent when
							// validation fails.
							mHandler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					// Any exception is only printed, and keys written before it stay stored.
					e.printStackTrace();
				}
			}
		};
		mHandler.post(r);
	}
	
	/**
	 * Validates and stores like the save button's run, but directly and without refreshing the
	 * shadow values. Each passing tag then leaves the screen: 2 opens the main car screen, 3 opens
	 * the sale screen and 4 finishes. Any other tag stores the details and stays.
	 */
	private void save(int tag){
		String contact=editContact.getText().toString().trim();
		String phone=editPhone.getText().toString();
		String tel=editTel.getText().toString();
		String qq=editQQ.getText().toString();
		String email=editEmail.getText().toString().trim();
		String address=editAddress.getText().toString().trim();
		String code=editCode.getText().toString();
		String timeid=search.getTimeId();
		if(email!=null&&email.length()>0)
		{			
			email = email.replace("@", "$");
		}
		String fax=editfax.getText().toString();
		
		if(contact==null||contact.trim().equals("")){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("联系人不能为空!");
			
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).create();
			builder.show();
		}else{
			if(phone==null||phone.trim().equals("")){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("手机号不能为空!");
				
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create();
				builder.show();
			}else{

				WeiboSharePreference.saveContactPreference(mContext, "contact", contact);
				WeiboSharePreference.saveContactPreference(mContext, "phone", phone);
				
				WeiboSharePreference.saveContactPreference(mContext, "tel", tel);
				WeiboSharePreference.saveContactPreference(mContext, "qq", qq);
				WeiboSharePreference.saveContactPreference(mContext, "email", email);
				WeiboSharePreference.saveContactPreference(mContext, "address", address);
				WeiboSharePreference.saveContactPreference(mContext, "code", code);
				WeiboSharePreference.saveContactPreference(mContext, "time", timeid);
				WeiboSharePreference.saveContactPreference(mContext, "fax", fax);
				
				
				if(tag==2){
					Intent intent=new Intent();
					intent.setClass(this, LoveCarActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else if(tag==3){
					Intent intent=new Intent();
					intent.setClass(this, SaleCarActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else if(tag==4){
					finish();
				}
				
			}
		}
	}

	/**
	 * Shows the "saved" confirmation through runOnUiThread, so the dialog is built on the UI
	 * thread whichever thread calls this.
	 */
	@Override
	protected void handlerData() {
		Runnable r=new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("保存成功");
				
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create();
				builder.show();
			}
		};
		runOnUiThread(r);
	}
	
	/**
	 * The save button stores the details without leaving the screen by going through init.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			init();
		}
	};

	@Override
	public void updateAd() {
		initAd();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With unsaved edits, Back is consumed by returning true and the dialog decides what
		// happens. Otherwise finish runs and the key still goes on to super; other keys go
		// straight to super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(isSave()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("是否保存？");
				
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						save(4);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
				builder.show();
				return true;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
