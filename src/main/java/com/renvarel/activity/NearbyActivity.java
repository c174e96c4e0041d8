/*
 * Shows a grid of eight nearby-place categories, each a label and drawable; tapping one opens
 * NearbyMapActivity with its name, the search button opens NearbySearchActivity and back finishes
 * the screen. The activity registers itself with SApplication on create and removes itself on
 * destroy, where it also clears the shared Constants.latLng. Dialog, toast and resource helpers
 * round it out.
 */
package com.renvarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.Toast;

import com.pelberix.cex.base.R;
import com.renvarel.adapter.NearbyGridAdapter;
import com.renvarel.listener.NearbyGridClickListener;
import com.renvarel.model.Nearby;
import com.renvarel.util.Constants;
import com.rallerex.module.SApplication;
import com.rallerex.module.dialog.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own grid click listener, handed to the adapter in init.
 */
public class NearbyActivity extends Activity implements NearbyGridClickListener{

	
	
	protected GridView nearyGridView;
	protected NearbyGridAdapter nearbyGridAdapter;
	
	protected WaitDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.renvarel_nearby_activity);
		// Paired with removeActivity in onDestroy, so the application's list only holds this
		// screen while it exists.
		SApplication.getInstance().addActivity(this);
		init();
	}
	private void init() {
		findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();			
			}
		});
		findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search();
			}
		});
		nearyGridView = (GridView) findViewById(R.id.nearyGrid);
		nearbyGridAdapter = new NearbyGridAdapter(this, getNearbyList(), this);
		nearyGridView.setAdapter(nearbyGridAdapter);
	}
	/**
	 * The order of the adds below is the order of the cells in the grid.
	 */
	private List<Nearby> getNearbyList(){
		List<Nearby> nearbyList = new ArrayList<Nearby>();
		
		Nearby jyzNearby = new Nearby();
		jyzNearby.name = "加油站";
		jyzNearby.img = R.drawable.renvarel_nearby_jyz_bg;
		
		Nearby xcdNearby = new Nearby();
		xcdNearby.name = "洗车场";
		xcdNearby.img = R.drawable.renvarel_nearby_xcd_bg;
		
		Nearby wxdNearby = new Nearby();
		wxdNearby.name = "维修点";
		wxdNearby.img = R.drawable.renvarel_nearby_wxd_bg;
		
		Nearby sNearby = new Nearby();
		sNearby.name = "4S店";
		sNearby.img = R.drawable.renvarel_nearby_4sd_bg;
		
		Nearby tccNearby = new Nearby();
		tccNearby.name = "停车场";
		tccNearby.img = R.drawable.renvarel_nearby_tcc_bg;
		
		Nearby yhNearby = new Nearby();
		yhNearby.name = "银行";
		yhNearby.img = R.drawable.renvarel_nearby_yh_bg;
		
		Nearby jdNearby = new Nearby();
		jdNearby.name = "酒店";
		jdNearby.img = R.drawable.renvarel_nearby_jd_bg;
		
		Nearby ctNearby = new Nearby();
		ctNearby.name = "餐厅";
		ctNearby.img = R.drawable.renvarel_nearby_ct_bg;
		
		nearbyList.add(jyzNearby);
		nearbyList.add(xcdNearby);
		nearbyList.add(wxdNearby);
		nearbyList.add(sNearby);
		nearbyList.add(tccNearby);
		nearbyList.add(yhNearby);
		nearbyList.add(jdNearby);
		nearbyList.add(ctNearby);
		
		return nearbyList;
	}
	private void search() {
		Intent intent = new Intent(this,NearbySearchActivity.class);
		startActivity(intent);
	}
	protected void back(){
		finish();
	}
	/**
	 * 显示进度条
	 */
	protected void showProcessDialog(){
		// Any open dialog is hidden first and a single dialog object is reused; nothing is shown
		// once the activity is finishing, and any exception is ignored.
		try {
			hideProgressDialog();
			if(mProgressDialog == null) mProgressDialog = new WaitDialog(this);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			if(!this.isFinishing()) mProgressDialog.show();
		} catch (Exception e) {
		}
	}
	/**
	 * 隐藏进度条
	 */
	protected void hideProgressDialog() {
		// hide keeps the dialog for later reuse; it is only dismissed in onDestroy.
		try {
			if (!this.isFinishing() && mProgressDialog != null
					&& mProgressDialog.isShowing())
				mProgressDialog.hide();
		} catch (Exception e) {
		}
	}
	/**
	 * 显示Toast
	 * 
	 * @param msg
	 */
	protected void showThoast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示Toast()
	 * 
	 * @param msg
	 */
	protected void showLongThoast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	/**
	 * 取字符串
	 * */
	@SuppressWarnings("deprecation")
	protected String getStr(int id) {
		return getResources().getString(id);
	}

	/**
	 * 取颜色
	 * 
	 * @param color
	 * @return
	 */
	@SuppressWarnings("deprecation")
	protected int getColorID(final int color) {
		return getResources().getColor(color);
	}
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity goes, and the shared location in Constants
		// is cleared so later screens don't see this screen's value.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
		Constants.latLng = null;
		SApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	@Override
	public void onNearbyClick(Nearby nearby) {
		Intent intent = new Intent(this,NearbyMapActivity.class);
		// The map screen receives the category label under the "nearbyName" extra.
		intent.putExtra("nearbyName", nearby.name);
		startActivity(intent);
	}
}
