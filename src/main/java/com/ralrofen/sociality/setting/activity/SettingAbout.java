/*
 * Shows an about screen with the app version and rows that open the service agreement and the
 * privacy policy. initUI fills in the version label and wires the two rows to open
 * SettingAboutContentActivity, each with a different "type" extra. When the is_indie_app_need
 * boolean resource is true, it also wires a row that opens SettingAccountDisable. The views marked
 * BindViewById are filled from the layout named in BindLayoutById before initUI uses them, while
 * the disable-account row is looked up by hand. Forward navigation uses push-left animations and
 * the back key uses push-right ones, so screens slide in and out in matching directions.
 */
package com.ralrofen.sociality.setting.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.utils.PackageUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;
import com.ralrofen.sociality.setting.R;

/**
 * 关于页面
 */
@BindLayoutById(layoutId="activity_setting_about")
public class SettingAbout extends ToolbarActivity  {

    @BindViewById(id="textview_version")
    TextView mTextViewVersion;
    
    @BindViewById(id="textview_service")
    BeautifulTextview mBeautifulTextviewServiceAgreement;
    
    @BindViewById(id="textview_privacy")
    BeautifulTextview mBeautifulTextviewPrivacyPolicy;
    /**
     * Has no BindViewById annotation, so it stays null unless initIndieAppLayout runs; only that
     * method reads it.
     */
    private BeautifulTextview mBeautifulTextviewDisableAccount;

    @Override
    protected void initUI() {
        
        initView();
        setClickListener();

        // The disable-account row is found and given a listener only when the resource flag is
        // set; otherwise it keeps whatever visibility the layout gives it.
        if(getResources().getBoolean(R.bool.is_indie_app_need)) {
        	initIndieAppLayout();
        }
    }

    private void initIndieAppLayout() {
    	mBeautifulTextviewDisableAccount = (BeautifulTextview) findViewById(R.id.textview_disable_account);

	    // initUI is the only caller and has already checked this same flag, so from there this
	    // branch makes the row visible.
	    if(getResources().getBoolean(R.bool.is_indie_app_need)) {
	    	mBeautifulTextviewDisableAccount.setVisibility(View.VISIBLE);
	    } else {
	    	mBeautifulTextviewDisableAccount.setVisibility(View.GONE);
	    }

    	mBeautifulTextviewDisableAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap for which Utils.isFastClick returns true opens nothing.
				if(!Utils.isFastClick()) {
					Intent intent = new Intent(SettingAbout.this,SettingAccountDisable.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
    }

	private void setClickListener() {
        
        mBeautifulTextviewServiceAgreement.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intentService = new Intent(SettingAbout.this,SettingAboutContentActivity.class);
                // The "type" extra is a string, not an int: "1" for the service agreement and "2"
                // for the privacy row, and nothing else differs between the two starts.
                intentService.putExtra("type", "1");
                startActivity(intentService);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        
        mBeautifulTextviewPrivacyPolicy.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intentPrivacy = new Intent(SettingAbout.this,SettingAboutContentActivity.class);
                intentPrivacy.putExtra("type", "2");
                startActivity(intentPrivacy);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                
            }
        });
    }

    private void initView() {
        // Prefixes the name PackageUtils returns for this package, e.g. versionName 2.3.1 shows as
        // "Version 2.3.1".
        mTextViewVersion.setText("Version " + PackageUtils.getVersionName(this));
        mBeautifulTextviewServiceAgreement.setClickable(true);
        mBeautifulTextviewPrivacyPolicy.setClickable(true);

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

        case KeyEvent.KEYCODE_BACK:
            // finish() comes first so the push-right transition applies to the closing screen; the
            // event is still passed on to super afterward.
            finish();
            overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            break;

        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }


	@Override
	protected void initTopBar() {
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The title is set here rather than in initTopBar, so it is applied again each time the
        // screen comes back to the front.
        mToolbar.setTitle(R.string.profile_About);
    }
}
