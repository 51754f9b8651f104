/*
 * Shows a dialog listing the services found by a Lelink SDK browse and hands the one the user
 * picks to a DeviceSelectListener. onCreate sets the list layout, sizes its container, wires the
 * list handlers and starts browsing. Each browse result replaces services and rebuilds the
 * adapter, checking the row that equals selectedDevice. A click or selection event passes the
 * matching service to the listener and then dismisses. dismiss stops browsing and unregisters the
 * browse listener before closing.
 */
package com.jallanor.sp1;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.core.support.DeviceSelectListener;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.jallanor.sp2.R;

import java.util.ArrayList;
import java.util.List;

public class DevicesSelectDialog extends Dialog
{

    public DeviceSelectListener selectionListener;

    /**
     * Null until the first browse result arrives. Rows are built from it in the same order, so the
     * position the item handlers receive indexes straight into it.
     */
    public List<LelinkServiceInfo> services;

    public LelinkServiceInfo selectedDevice;

    public FrameLayout containerLayout;

    public ListView deviceList;

    /**
     * Each browse result replaces the whole list. The result and the rebuild are posted to the list
     * view, so services and the adapter are only swapped together on the thread that owns that view.
     */
    public IBrowseListener browseListener = new IBrowseListener() {

        @Override
        public void onBrowse(final int result, final List<LelinkServiceInfo> browsedServices) {
            deviceList.post(new Runnable() {

                @Override
                public void run() {
                    services = browsedServices;
                    DevicesSelectDialog.this.refreshDeviceList();
                }
            });
        }

    };

    /**
     * The layout set here is replaced once onCreate sets the device-selection layout; only the
     * fullscreen window flag carries over.
     */
    public DevicesSelectDialog(Context context, LelinkServiceInfo selectedDevice,
            DeviceSelectListener listener) {
        super(context);
        this.selectedDevice = selectedDevice;
        this.selectionListener = listener;
        setContentView(R.layout.activity_full_screen_play);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Sets the content view again and re-runs resizeContainer, so deviceList and containerLayout
     * refer to the views from this latest inflation.
     */
    public final void initListView()
    {

        this.setContentView(R.layout.activity_devices_select);
        resizeContainer();
        deviceList = findViewById(R.id.deviceslist);
        deviceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // come on, get selected client
                selectionListener.onDeviceSelected(DevicesSelectDialog.this,
                        services.get(position));
                // The listener is called before dismiss, and dismiss also stops the SDK browse.
                DevicesSelectDialog.this.dismiss();
                DevicesSelectDialog.this.setCanceledOnTouchOutside(true);

            }
        });
        deviceList.setEnabled(true);
        // Handles a selection change the same way as a click: the listener gets the service at
        // that position, then the dialog closes.
        deviceList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // come on, get selected client
                selectionListener.onDeviceSelected(DevicesSelectDialog.this,
                        services.get(position));
                DevicesSelectDialog.this.dismiss();
                DevicesSelectDialog.this.setCanceledOnTouchOutside(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    public final void setBusy(boolean busy)
    {

    }

    /**
     * Makes the container a square 100 px smaller than the shorter screen side. For example,
     * 1920x1080 is landscape, so both sides become 1080 - 100 = 980 and the system bars are
     * hidden. 1080x1920 is portrait and also gives 980, with the bars left as they are.
     */
    public final void resizeContainer() {
        containerLayout = findViewById(R.id.devcieContainer);
        ViewGroup.LayoutParams containerParams = containerLayout.getLayoutParams();

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (width > height) {
            containerParams.height = containerParams.width = height - 100;
            this.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            // This call replaces the flags set just above with the full set: sticky immersive,
            // fullscreen and hidden navigation.
            this.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        else {
            containerParams.height = containerParams.width = width - 100;
        }
        containerLayout.setLayoutParams(containerParams);

    }

    /**
     * The listener is registered before startBrowse so the first results reach it.
     */
    public void startDeviceSearch()
    {
        LelinkSourceSDK.getInstance().setBrowseResultListener(browseListener);
        LelinkSourceSDK.getInstance().startBrowse();
    }

    @Override
    public void dismiss()
    {
        // Browsing stops and the listener is cleared before the dialog closes, so no later result
        // posts a rebuild to a list that is no longer shown.
        LelinkSourceSDK.getInstance().stopBrowse();
        LelinkSourceSDK.getInstance().setBrowseResultListener(null);
        super.dismiss();

    }

    public void refreshDeviceList()
    {
        ArrayList<String> devices = new ArrayList<String>();

        // selectedIndex stays -1 when selectedDevice is null or not in the results, and then no
        // row is checked. With equal duplicates, indexOf gives the first one.
        int selectedIndex = -1;
        for (LelinkServiceInfo client : services)
        {
            devices.add(client.getName());
            if (client.equals(selectedDevice))
            {
                selectedIndex = services.indexOf(client);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this.getContext(), R.layout.tpitem, devices);
        // A new adapter is set on each result, so rows never mix entries from different browse
        // results.
        deviceList.setAdapter(adapter);
        if (selectedIndex != -1) {
            deviceList.setItemChecked(selectedIndex, true);
            deviceList.setSelection(selectedIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // These window flags are added before super.onCreate, so they are in place before the
        // content is laid out.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        setBusy(true);
        setContentView(R.layout.activity_devices_select);
        resizeContainer();
        initListView();
        this.startDeviceSearch();
    }

    @Override
    public void show()
    {
        setBusy(true);
        super.show();
    }

}
