/*
 * Shows the details of one piece of software passed in through the launching intent and lets the
 * user download it. onCreate looks up the views first and only then reads the serializable "data"
 * extra into softInfo, which fills the name, company, rating, description, license and icon; when
 * the extra is absent the views stay as laid out. onClick reads the same softInfo field. The back
 * button finishes with RESULT_OK, and the download button hands a DownloadTask to DownloadService,
 * doing nothing when softInfo is null.
 */
package com.ralrazo.UI.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.SoftInfoExt;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.image.SoftIconLoader;
import com.nd.android.update.DownloadService;
import com.nd.android.update.DownloadTask;
import com.nd.calendar.util.net.NetworkUtils;

public class UISoftIntroAty extends UIBaseAty implements View.OnClickListener {

	private TextView softNameView = null ;
	private TextView softCompanyView = null ;
	private TextView softAboutView = null;
	private TextView softLicenseView = null ;
	private Button backButton = null ;
	private Button downloadButton = null; 
	private RatingBar ratingBar = null ;
	private ImageView logoView = null;
	private SoftIconLoader iconLoader = null;
	private SoftInfoExt softInfo;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soft_introduction);
        
        // Views must be bound before loadSoftInfo runs, since it writes into the fields set here.
        initViews();
        loadSoftInfo();
    }
    
    void initViews(){
        initBackground(R.id.viewbkId);
        
        softNameView = (TextView)findViewById( R.id.SoftNameId );
        softCompanyView = (TextView)findViewById( R.id.SoftCompanyId );
        softAboutView =(TextView)findViewById( R.id.SoftAboutId );
        logoView =(ImageView)findViewById( R.id.SoftLogoImg );
        ratingBar = (RatingBar)findViewById(R.id.SoftRating );
        backButton = (Button)findViewById(R.id.softIntroBackId );
        downloadButton = (Button)findViewById(R.id.SoftDownloadId );
        softLicenseView = (TextView)findViewById( R.id.SoftLicenseId );
        
        // Lets a long description scroll inside its TextView instead of being cut off.
        softAboutView.setMovementMethod(ScrollingMovementMethod.getInstance());
        
        backButton.setOnClickListener( this );
        downloadButton.setOnClickListener( this );
    }
    
    void loadSoftInfo(){
    	Intent i = getIntent();
    	Bundle extras = i.getExtras();
    	// A missing extras bundle or a missing "data" entry leaves softInfo null, which both this
    	// method and onClick check before use.
    	softInfo = extras != null ? (SoftInfoExt)extras.getSerializable("data") : null;
    	if( softInfo != null ){
    		iconLoader = new SoftIconLoader( this );
    		Drawable d = iconLoader.loadIcon( softInfo );
    		
    		softNameView.setText( softInfo.getSoftName() );
            softCompanyView.setText( softInfo.getSoftCompany() );
            ratingBar.setRating( softInfo.getSoftRating() );
            String desc = softInfo.getSoftDescribe();       
            // Turns each literal backslash-n pair in the stored text into a real line break: the
            // pattern matches a backslash followed by n, and the replacement's escaped newline
            // yields a plain newline character.
            desc = desc.replaceAll("\\\\n", "\\\n");
            softAboutView.setText( desc );

            softLicenseView.setText( "("+ softInfo.getLicense() + ")" );
            logoView.setImageDrawable( d );
            
            setPageName( "AdSoftInfo" );
    	}
    }
    
	public void onClick(View v) {
		switch( v.getId() ){
		case R.id.softIntroBackId:{
			setResult( RESULT_OK, null );
            finish();
			break;
		}
		case R.id.SoftDownloadId:{
			// Nothing happens when no software data arrived with the intent.
			if( softInfo != null ){
				if (NetworkUtils.isConnected(this))
		        {
					DownloadTask task = new DownloadTask();
					task.setTitle(softInfo.getSoftName());
					task.setSaveDir("/91Calendar/soft");
					// The file is named after the software, so each title gets its own .apk under
					// the save directory.
					task.setFileName(softInfo.getSoftName()+".apk");
					task.setUrl(softInfo.getSoftUrl());
					// Offsetting the uid gives downloads of different software distinct
					// notification ids.
					task.setNotifyId(softInfo.getUid() + 4000);	
					DownloadService.startDownload(this, task);
		        }else{
		        	// Without a connection no task is queued; the user only sees a short toast
		        	// asking them to connect and retry.
		        	Toast.makeText(this, "请连接网络后再尝试！", Toast.LENGTH_SHORT).show();
		        }
			}
			break;
		}
		}
	}
}
