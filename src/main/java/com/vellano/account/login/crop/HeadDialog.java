/*
 * Shows a three-button dialog for choosing a new head image: take a photo, pick one from the
 * gallery, or cancel. Photo and gallery requests are launched through the owning Activity with
 * request codes 1001 and 1002, so that Activity's onActivityResult receives the results. The
 * camera writes to a fixed file under LoginManager.headerDir. The constructor casts the context to
 * Activity, so any other Context type throws ClassCastException. onCreate sets the layout, then
 * setup finds the views before wiring the buttons, which needs those views.
 */
package com.vellano.account.login.crop;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.model.LoginHandler;
import com.solvelia.account.R;

import java.io.File;

public class HeadDialog extends Dialog {

	/**
	 * related  视图对象
	 */
	 Button  currentImgButton;
	 Button  takePhotoButton;
	 Button  cancelButton;
	 Activity activity;

	public HeadDialog(Context context) {
		super(context);
		activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The no-title feature has to be requested before setContentView, because Android throws
		// if content has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		super.onCreate(savedInstanceState);

		// 设置内容区域
		setContentView(R.layout.dialog_personal_info_head);
		setup();
	}


	/**
	 * 设置dialog
	 */
	public void setup(){
		initViews();
		setListeners();
	}

	/**
	 * 初始化视图
	 */
	public void initViews(){
		//获取控件类实例
		currentImgButton = (Button) findViewById(R.id.current_img);
		takePhotoButton = (Button) findViewById(R.id.take_photo);
		cancelButton = (Button) findViewById(R.id.cancel);
		//设置控件背景
		currentImgButton.setBackgroundDrawable(createButtonBackground());
		takePhotoButton.setBackgroundDrawable(createButtonBackground());
		cancelButton.setBackgroundDrawable(createButtonBackground());
	}

	/**
	 * 设置事件监听器
	 */
	public void setListeners(){

		takePhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
						activity.checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
					// On Android 6.0 and later without camera permission, it only requests the
					// permission under code 100 and leaves the dialog open; the user must tap
					// again once it is granted.
					activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
				}else{
					try {
						if (Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState())) {

							LoginHandler.ensureDataDir();

							File head_PHOTO_File = new File(LoginManager.headerDir, "personal_head_img_capture.png");

							if (!head_PHOTO_File.getParentFile().exists())
								head_PHOTO_File.getParentFile().mkdirs();

							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

							// On Android 6.0 and later with a configured authority, the capture
							// target is a content URI from FileProvider; otherwise it is a file
							// URI. Both point at the same fixed path on every capture.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !TextUtils.isEmpty(LoginConfig.fileProviderAuthority)){
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										FileProvider.getUriForFile(getContext(), LoginConfig.fileProviderAuthority, head_PHOTO_File));
							}else {
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(head_PHOTO_File));
							}

							activity.startActivityForResult(intent, 1001);

                        } else {
                            Toast.makeText(
                                    getContext(),
                                    getContext().getResources().getString(
                                            R.string.state_no_space_error),
                                    Toast.LENGTH_SHORT).show();
                            // 存储不可用时保留对话框
                            return;
                        }
                    } catch (Exception e) {
						e.printStackTrace();
                    }
                    // Reached after the capture is launched or an exception is caught; either way
                    // the dialog closes.
                    HeadDialog.this.dismiss();
                }
            }
        });

		currentImgButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {   //判断当前是否>=4.4版本
						// From 4.4 the image is picked straight from the media store; older
						// versions use a generic get-content request for any image type.
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						activity.startActivityForResult(
								 intent,
								1002);
					}else{  //4.4以下
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);

						activity.startActivityForResult(
								 intent,
								1002);
					}
				}catch (ActivityNotFoundException ex) {
				}catch (Exception e) {
				}
				// Launch failures, including no app to handle the intent, are swallowed silently
				// and the dialog still closes.
				HeadDialog.this.dismiss();
			}
		});

	


		//取消按钮立即消除对话框
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HeadDialog.this.dismiss();
			}
		});

	}

	/**
	 * @Description :  定义按钮背景
	 */
	private GradientDrawable createButtonBackground() {
		// Each button gets its own drawable instance, with a white fill and a one-pixel
		// rectangular border in the theme colour.
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.RECTANGLE);
		d.setStroke(1, getContext().getResources().getColor(R.color.theme_shop_personal_content_color));
		d.setColor(Color.WHITE);
		return d;
	}
	
}
