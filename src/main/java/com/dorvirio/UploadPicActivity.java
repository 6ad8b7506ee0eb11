/*
 * Lets the user attach up to four photos, one per slot button, and hands the chosen file paths and
 * names back to the activity that opened it. Each slot button opens CustomUploadPicDialogActivity
 * for a result. onActivityResult reads the picked file from that class's static imgFile, scales it
 * to a 204x162 thumbnail for the button and stores the path and name in that slot's fields.
 * initPic refills the slots from the launching intent's extras. The complete button, the back key
 * and the success dialog all return the same eight extras with result code
 * SaleCarActivity.uploadpicForResult1. A separate path, loadingWithProgress, init and then
 * handlerData, shows a spinner, checks which slots hold a path and reports the outcome in a
 * dialog.
 */
package com.dorvirio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;

import com.gallarix.android.common.PageGallery;
import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.main.base.BaseActivity;
import com.gallarix.android.main.base.ThreadActivity;

public class UploadPicActivity extends ThreadActivity implements BaseActivity.UpdateHandle{
    /**
     * Slot buttons; each shows its picked photo's thumbnail as its background.
     */
    private Button buttonpic1;
    private Button buttonpic2;
    private Button buttonpic3;
    private Button buttonpic4;
    
    private float   density = 1;
   
    /**
     * Request codes that tell onActivityResult which slot a returned picture belongs to; the four
     * values must stay distinct.
     */
    private int ActivityForResult1 = 0x01;
    private int ActivityForResult2 = 0x02;
    private int ActivityForResult3 = 0x03;
    private int ActivityForResult4 = 0x04;
    
    /**
     * Per-slot status strings read by handlerData, where the text "success" counts as an upload
     * that worked and any other non-null text is shown as the failure reason.
     */
    private String result1;
    private String result2;
    private String result3;
    private String result4;
    
    /**
     * Absolute paths of the picked images, per slot; null or empty means the slot is unfilled.
     */
    private String uploadFile1;
    private String uploadFile2;
    private String uploadFile3;
    private String uploadFile4;
  
    /**
     * File names matching uploadFile1 to uploadFile4 slot by slot; each pair is set together and
     * returned together.
     */
    private String filename1;
    
    private String filename2;
    
    private String filename3;
    
    private String filename4;
    
	    private String  actionUrl = "http://www.usedcars.example/member/usedcar_upimg";

	    /**
	     * Spinner created by loadingWithProgress and cancelled by hiddenProgress.
	     */
	    protected ProgressDialog m_pDialog;
	    
	    private Button completeButton;
	    
		private PageGallery adGallery;

	    
	    /**
	     * Set by init's runnable when any slot has a path; nothing here sets it back to false, so
	     * it stays true once set.
	     */
	    private boolean isPic = false;
	    
	    /*  选择图片按钮和完成按钮的点击事件 */
	    private View.OnClickListener clickListener =  new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	           
	            // The four slot buttons and the complete button share this listener, so the view
	            // id picks the action.
	            int id = v.getId();
	            
	          
	            Intent intent = new Intent();
	            intent.setClass(UploadPicActivity.this, CustomUploadPicDialogActivity.class);
	            
	            // Every slot uses the same picker intent; only the request code differs, and it is
	            // what routes the result to the right slot.
	            switch(id) {
	                case R.id.buttonpic1: {
	                    startActivityForResult(intent, ActivityForResult1);
	                    break;
	                }
	                case R.id.buttonpic2: {
	                    startActivityForResult(intent, ActivityForResult2);
	                    break;
	                }
	                case R.id.buttonpic3: {
	                    startActivityForResult(intent, ActivityForResult3);
	                    break;
	                }
	                case R.id.buttonpic4: {
	                    startActivityForResult(intent, ActivityForResult4);
	                    break;
	                }
	                // Returns the current slot data even when some slots are null, since putExtra
	                // accepts null strings and the caller then gets null for those keys.
	                case R.id.complete: {
	                    
	                    Intent intent2 = new Intent();
	                    intent2.putExtra("uploadFile1", uploadFile1);
	                    intent2.putExtra("uploadFile2", uploadFile2);
	                    intent2.putExtra("uploadFile3", uploadFile3);
	                    intent2.putExtra("uploadFile4", uploadFile4);
	                    
	                    intent2.putExtra("filename1", filename1);
	                    intent2.putExtra("filename2", filename2);
	                    intent2.putExtra("filename3", filename3);
	                    intent2.putExtra("filename4", filename4);
	                    
	                    // The caller is expected to recognise this code, the same one used by the
	                    // back key and the success dialog.
	                    setResult(SaleCarActivity.uploadpicForResult1, intent2);
	                    
	                    finish();
	                    break;
	                }
	            }
	        }
	    };

	    
	    /**
	     * Order matters here: the slot buttons must be looked up before initPic runs, because
	     * initPic sets their backgrounds.
	     */
	    public void onCreate(Bundle savedInstanceState) {
	        
	        super.onCreate(savedInstanceState);
	        
	        setView(R.layout.uploadpic);
	        
	        initToolBar();
	        
	        // Registers this activity so that updateAd can later reload the ad gallery.
	        BaseActivity.setUpdateHandle(this);
	        //初始化广告
	        mGallery = (Gallery) findViewById(R.id.ad_gallery);
	        mMyView = (FlowIndicator)
	        findViewById(R.id.myView);
	        initAd();
	        
	        buttonpic1 = (Button)this.findViewById(R.id.buttonpic1);
	        buttonpic2 = (Button)this.findViewById(R.id.buttonpic2);
	        buttonpic3 = (Button)this.findViewById(R.id.buttonpic3);
	        buttonpic4 = (Button)this.findViewById(R.id.buttonpic4);
	        buttonpic1.setOnClickListener(clickListener);
	        buttonpic2.setOnClickListener(clickListener);
	        buttonpic3.setOnClickListener(clickListener);
	        buttonpic4.setOnClickListener(clickListener);
	        
	        
	        completeButton = (Button)findViewById(R.id.complete);
	        completeButton.setOnClickListener(clickListener);
	        
	        // Restores thumbnails and paths for slots that were already filled when this screen
	        // was opened.
	        initPic();
	    }
	    
	    @Override
	    protected void onResume() {
	        
	        super.onResume();

	    }
	    /**
	     * Gives the four inherited toolbar buttons their icons; btnOnClick tells them apart by the
	     * tags 1 to 4.
	     */
	    @Override
	    protected void initToolBar() {
	        super.initToolBar();
	        tbar1.setBackgroundResource(R.drawable.icon_1);
	        tbar2.setBackgroundResource(R.drawable.icon_2);
	        tbar3.setBackgroundResource(R.drawable.lianxi);
	        tbar4.setBackgroundResource(R.drawable.back);
	    }

	    /**
	     * Tags 1 to 3 open another screen with FLAG_ACTIVITY_CLEAR_TOP and close this one; tag 4
	     * only closes this one.
	     */
	    @Override
	    protected void btnOnClick(View v) {
	        // Unboxing the tag assumes every toolbar view carries an Integer tag; a missing tag
	        // would throw here.
	        int tag = (Integer) v.getTag();
	        switch(tag){
	        case 1:{
	            Intent intent = new Intent();
	            intent.setClass(UploadPicActivity.this, LoveCarActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            this.finish();
	            break;
	        }
	        case 2:{
	            Intent intent = new Intent();
	            intent.setClass(UploadPicActivity.this, SaleCarActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            this.finish();
	            break;
	        }
	        case 3:{
	            Intent intent = new Intent();
	            intent.setClass(UploadPicActivity.this, ContactActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            this.finish();
	            break;
	        }
	        // Finishes without calling setResult, unlike the back key handler.
	        case 4:{
	            this.finish();
	            break;
	        }
	        }
	    }
	    
	    /**
	     * Shows an indeterminate spinner with the message "uploading pictures..." and then runs
	     * init, whose runnable leads to the result dialog.
	     */
	    @SuppressWarnings("deprecation")
        protected void loadingWithProgress(){
	        m_pDialog = new ProgressDialog(this);
	        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        m_pDialog.setMessage("正在上传图片中...");
	        m_pDialog.setIndeterminate(false);
	        m_pDialog.show();
	        init();
	    }
	    
	    
	    /**
	     * Skips cancel when the dialog was never created or the activity is already finishing.
	     */
	    public void hiddenProgress(){
	        if (m_pDialog != null && !isFinishing()) {
	            m_pDialog.cancel();
	        }
	    }
	    
	 /**
	  * Drops any still-pending run of the previous runnable before replacing it, so repeated calls
	  * do not queue several checks.
	  */
	 @Override
        protected void init() {
            mHandler.removeCallbacks(r);
            r = new Runnable() {
                
                @Override
                public void run() {
                    try{
                        // Each check needs both a non-null and a non-empty path; for example
                        // uploadFile2 = "" leaves isPic unchanged.
                        if(uploadFile1 != null && !uploadFile1.equals("")){
                            isPic = true;
                        }
                        if(uploadFile2 != null && !uploadFile2.equals("")){
                            isPic = true;
                        }
                        if(uploadFile3 != null && !uploadFile3.equals("")){
                            isPic = true;
                        }
                        if(uploadFile4 != null && !uploadFile4.equals("")){
                            isPic = true;
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                    
                    // With no path in any slot, result1 gets the message "no picture selected",
                    // which handlerData later shows as the failure reason.
                    if(!isPic){ //没有提交上传图片地址
                        result1 = "未选择图片";
                    }
                    
                    // Signals the inherited handler with what = 0 once the check is done.
                    mHandler.sendEmptyMessage(0);
                }
            };
            mHandler.post(r);
        }
	    
	     
	    /**
	     * Posts to the UI thread, because it dismisses the spinner and opens a dialog.
	     */
	    @Override
	    protected void handlerData() {
	        Runnable r = new Runnable(){
	            public void run() {
	                hiddenProgress();
	                // Success wins if any one slot reports "success", even when other slots hold
	                // failure text.
	                if((result1 != null && result1.equals("success")) || 
	                        (result2 != null && result2.equals("success")) || 
	                        (result3 != null && result3.equals("success")) || 
	                        (result4 != null && result4.equals("success"))){
	                    showDialog("上传成功", 1);
	                }else{
	                    // Starts empty so that, when all four results are null, the dialog shows
	                    // the failure prefix with no reason after it.
	                    String result = "";
	                    if(result1 != null && !result1.equals("success")){
	                        result = result1;
	                    }else if(result2 != null && !result2.equals("success")){
	                        result = result2;
	                    }else if(result3 != null && !result3.equals("success")){
	                        result = result3;
	                    }else if(result4 != null && !result4.equals("success")){
	                        result = result4;
	                    }
	                    showDialog("上传失败:"+result, 0);
	                }
	            }
	        };
	        // Works whichever thread calls handlerData, since runOnUiThread runs the task at once
	        // when already on the UI thread.
	        this.runOnUiThread(r);
	    }
	    
	    /**
	     * The result argument chooses what the OK button does: 1 returns the slot data and
	     * finishes, and any other value only closes the dialog.
	     */
	    private void showDialog(String mess, int result){
	        new AlertDialog.Builder(this).setTitle("提示")
	            .setMessage(mess)
	            .setNegativeButton("确定",new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    // Builds the same eight extras as the complete button and the back key, so
	                    // the caller receives one format from all three.
	                    if(result == 1){
	                        Intent intent = new Intent();
	                        intent.putExtra("uploadFile1", uploadFile1);
	                        intent.putExtra("uploadFile2", uploadFile2);
	                        intent.putExtra("uploadFile3", uploadFile3);
	                        intent.putExtra("uploadFile4", uploadFile4);
	                        intent.putExtra("filename1", filename1);
	                        intent.putExtra("filename2", filename2);
	                        intent.putExtra("filename3", filename3);
	                        intent.putExtra("filename4", filename4);
	                        setResult(SaleCarActivity.uploadpicForResult1, intent);
	                        finish();
	                    }
	                }
	            }).show();
	    }
	    
	    /**
	     * Two result codes from the picker are handled, album and camera; any other code,
	     * including a cancel, leaves every slot unchanged.
	     */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        
	        super.onActivityResult(requestCode, resultCode, data);
	        
	        // The album branch needs non-null data, although the file itself is read from the
	        // static imgFile and not from data.
	        if (resultCode == CustomUploadPicDialogActivity.RESULT_CODE_ALBUM && data != null) {
	             
	            // decodeFile returns null for a missing or unreadable file, and the early return
	            // then leaves the slot unchanged.
	            Bitmap bitmap = BitmapFactory.decodeFile(CustomUploadPicDialogActivity.imgFile.getAbsolutePath());
	            if (bitmap == null) {
	                return;
	            }
	            
	            int width = bitmap.getWidth();
	            int height = bitmap.getHeight();
	            
	            // Fixed thumbnail size in pixels, not scaled by screen density.
	            int newWidth = 204;
	            int newHeight = 162;
	            
	            // Width and height scale separately, so the aspect ratio is not kept: 1000x500
	            // gives 0.204 and 0.324, and both end at 204x162.
	            float scaleWidth = (float)newWidth / width;
	            float scaleHeight = (float)newHeight / height;
	            
	            Matrix matrix = new Matrix();
	            matrix.postScale(scaleWidth, scaleHeight);
	            // Filtering is on, which smooths the downscaled thumbnail.
	            Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	            
	            BitmapDrawable bd = new BitmapDrawable(getResources(), newbm);
	            
	            // A request code that matches no slot still decodes and scales the image but
	            // changes no field.
	            if(requestCode == ActivityForResult1) {

	                buttonpic1.setBackgroundDrawable(bd);
	                uploadFile1 = CustomUploadPicDialogActivity.imgFile.getAbsolutePath();
	                filename1 = CustomUploadPicDialogActivity.imgFile.getName();
	            } else if(requestCode == ActivityForResult2) {  

	                buttonpic2.setBackgroundDrawable(bd);
	                uploadFile2 = CustomUploadPicDialogActivity.imgFile.getAbsolutePath();
	                filename2 = CustomUploadPicDialogActivity.imgFile.getName();
	            } else if(requestCode == ActivityForResult3) {
	                buttonpic3.setBackgroundDrawable(bd);
	                uploadFile3 = CustomUploadPicDialogActivity.imgFile.getAbsolutePath();
	                filename3 = CustomUploadPicDialogActivity.imgFile.getName();
	            }
	            else if(requestCode == ActivityForResult4) {
	                buttonpic4.setBackgroundDrawable(bd);
	                uploadFile4 = CustomUploadPicDialogActivity.imgFile.getAbsolutePath();
	                filename4 = CustomUploadPicDialogActivity.imgFile.getName();
	            }
	            
	        }
	        // The camera branch does not test data, unlike the album branch; the picture still
	        // comes from the static imgFile.
	        if(resultCode == CustomUploadPicDialogActivity.RESULT_CODE_CAMERA) {

	            // Same decoding and scaling as the album branch, plus logging of the path and name
	            // chosen.
	            Bitmap bitmap = BitmapFactory.decodeFile(CustomUploadPicDialogActivity.imgFile.getAbsolutePath());
	            if(bitmap != null) {
	                
	                String picpath = CustomUploadPicDialogActivity.imgFile.getAbsolutePath();
	                Log.i("44444444444444444444", "333333333333333333333333333333333333 picpath:"+picpath);
	                
	                int width = bitmap.getWidth();
	                int height = bitmap.getHeight();

	                int newWidth = 204;
	                int newHeight = 162;
	                float scaleWidth = (float)newWidth / width;
	                float scaleHeight = (float)newHeight / height;
	                
	                
	                Matrix matrix = new Matrix();
	                matrix.postScale(scaleWidth, scaleHeight);
	                Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	                
	                BitmapDrawable bd = new BitmapDrawable(getResources(), newbm);
	                
	                if(requestCode == ActivityForResult1) {
	                    buttonpic1.setBackgroundDrawable(bd);
	                    uploadFile1 = CustomUploadPicDialogActivity.imgFile.getAbsolutePath();
	                    filename1 = CustomUploadPicDialogActivity.imgFile.getName();
	                    
	                    Log.i("UploadPicActivity", "55555555555555555555555555555 filename1:"+filename1);
	                    Log.i("UploadPicActivity", "55555555555555555555555555555 uploadFile1:"+uploadFile1);
	                    
	                } else if(requestCode == ActivityForResult2) {
	                    
	                    buttonpic2.setBackgroundDrawable(bd);
	                    uploadFile2 = CustomUploadPicDialogActivity.imgFile.getAbsolutePath();
	                    filename2 = CustomUploadPicDialogActivity.imgFile.getName();
	                    
	                    Log.i("UploadPicActivity", "55555555555555555555555555555 filename2:"+filename2);
	                    Log.i("UploadPicActivity", "55555555555555555555555555555 uploadFile2:"+uploadFile2);
	                    
	                } else if(requestCode == ActivityForResult3) {
	                    
	                    buttonpic3.setBackgroundDrawable(bd);
	                    uploadFile3 = CustomUploadPicDialogActivity.imgFile.getAbsolutePath();
	                    filename3 = CustomUploadPicDialogActivity.imgFile.getName();
	                    
	                    Log.i("UploadPicActivity", "55555555555555555555555555555 filename3:"+filename3);
	                    Log.i("UploadPicActivity", "55555555555555555555555555555 uploadFile3:"+uploadFile3);
	                    
	                } else if(requestCode == ActivityForResult4) {
	                    
	                    buttonpic4.setBackgroundDrawable(bd);
	                    uploadFile4 = CustomUploadPicDialogActivity.imgFile.getAbsolutePath();
	                    filename4 = CustomUploadPicDialogActivity.imgFile.getName();
	                    
	                    Log.i("UploadPicActivity", "55555555555555555555555555555 filename4:"+filename4);
	                    Log.i("UploadPicActivity", "55555555555555555555555555555 uploadFile4:"+uploadFile4);
	                    
	                }
	                
	            }
	            
	        }
	    
	    }
	    
	    /**
	     * Fills slots from the extras that the caller passes in under the same keys this screen
	     * returns.
	     */
	    private void initPic() {
	        
	        Intent intent = this.getIntent();
	        Bundle bundle = intent.getExtras();
	        // With no extras at all, every slot stays empty.
	        if(bundle != null) {
	            
	            String uploadFiletempString1 = bundle.getString("uploadFile1");
	            String uploadFiletempString2 = bundle.getString("uploadFile2");
	            String uploadFiletempString3 = bundle.getString("uploadFile3");
	            String uploadFiletempString4 = bundle.getString("uploadFile4");
	            
	            String filenameString1 = bundle.getString("filename1");
	            String filenameString2 = bundle.getString("filename2");
	            String filenameString3 = bundle.getString("filename3");
	            String filenameString4 = bundle.getString("filename4");
	            
	            //把已经上传的图片显示出来
	            if(uploadFiletempString1 != null && !uploadFiletempString1.equals("")) {
	                
	                // A stored path whose file no longer decodes is dropped: the slot's path and
	                // name stay null.
	                Bitmap bitmap = BitmapFactory.decodeFile(uploadFiletempString1);
	                if(bitmap != null)
	                {
	                    BitmapDrawable bd = getBD(bitmap);
	                    buttonpic1.setBackgroundDrawable(bd);
	                    uploadFile1 = uploadFiletempString1;
	                    // The name is copied as given, without checking that it matches the path.
	                    filename1 = filenameString1;
	                }
	            }
	            if(uploadFiletempString2 != null && !uploadFiletempString2.equals("")) {
	                
	                Bitmap bitmap = BitmapFactory.decodeFile(uploadFiletempString2);
	                if(bitmap != null)
	                {
	                    BitmapDrawable bd = getBD(bitmap);
	                    buttonpic2.setBackgroundDrawable(bd);
	                    uploadFile2 = uploadFiletempString2;
	                    filename2 = filenameString2;
	                }
	            }
	            if(uploadFiletempString3 != null && !uploadFiletempString3.equals("")) {
	                
	                Bitmap bitmap = BitmapFactory.decodeFile(uploadFiletempString3);
	                if(bitmap != null)
	                {
	                    BitmapDrawable bd = getBD(bitmap);
	                    buttonpic3.setBackgroundDrawable(bd);
	                    uploadFile3 = uploadFiletempString3;
	                    filename3 = filenameString3;
	                }
	            }
	            if(uploadFiletempString4 != null && !uploadFiletempString4.equals("")) {
	                
	                Bitmap bitmap = BitmapFactory.decodeFile(uploadFiletempString4);
	                if(bitmap != null)
	                {
	                    BitmapDrawable bd = getBD(bitmap);
	                    buttonpic4.setBackgroundDrawable(bd);
	                    uploadFile4 = uploadFiletempString4;
	                    filename4 = filenameString4;
	                }
	            }
	        }
	    }
	    
	    /**
	     * Scales any bitmap to exactly 204x162; for example 816x648 uses 0.25 on both axes and
	     * keeps its proportions.
	     */
	    private BitmapDrawable  getBD(Bitmap bitmap){
	        int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            
            int newWidth = 204;
            int newHeight = 162;
            float scaleWidth = (float)newWidth / width;
            float scaleHeight = (float)newHeight / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            
            return new BitmapDrawable(getResources(), newbm);
	    }
	    
	    
        /**
         * Back returns the current slots the same way the complete button does.
         */
        @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			// finish is called before super.onKeyDown, so the result is set before the default
			// back handling runs.
			if(keyCode == KeyEvent.KEYCODE_BACK) {
			    
			    Intent intent = new Intent();
                intent.putExtra("uploadFile1", uploadFile1);
                intent.putExtra("uploadFile2", uploadFile2);
                intent.putExtra("uploadFile3", uploadFile3);
                intent.putExtra("uploadFile4", uploadFile4);
                intent.putExtra("filename1", filename1);
                intent.putExtra("filename2", filename2);
                intent.putExtra("filename3", filename3);
                intent.putExtra("filename4", filename4);
                setResult(SaleCarActivity.uploadpicForResult1, intent);
                finish();
			}
            // Other keys pass to the default handling unchanged.
            return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * Callback from BaseActivity, registered in onCreate, that reloads the ad gallery.
		 */
		@Override
        public void updateAd() {
        	initAd();
        }
		
}
