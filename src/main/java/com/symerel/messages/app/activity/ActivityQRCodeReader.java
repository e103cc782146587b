package com.symerel.messages.app.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import ha.AlertDialogs;
import j4.FanletterReadAnimationListener;
import com.symerel.messages.app.R;
import y.ActivityCompat;
import z.ContextCompat;
import z9.CloseClickListener;
import z9.DialogUtils;
import z9.PermissionRequestRunnable;

/**
 * Camera QR scanner screen. Every path through onCreate requests the CAMERA permission with
 * request code 1000.
 */
public final class ActivityQRCodeReader extends BaseActivity2 {
    
    public static final int defaultFlag = 0;    

    public Button closeButton;
    public DecoratedBarcodeView barcodeView;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        
        setContentView(R.layout.activity_qrcode_reader);
        initViews(savedInstanceState);

        String[] permissions = {"android.permission.CAMERA"};

        // When a rationale is needed, the request is posted to the main looper instead of made
        // directly. Both branches use code 1000, the only code handled in
        // onRequestPermissionsResult.
        if (DialogUtils.shouldShowRationale(this, permissions)) {

            Handler handler = new Handler(getMainLooper());
            PermissionRequestRunnable runnable = new PermissionRequestRunnable(this, 1000, permissions, 1);
            handler.post(runnable);
            
        } else {

            ActivityCompat.requestPermissions(this, permissions, 1000);
        }      
    }
    
    @Override
    public void onResume() {
        super.onResume();
        barcodeView.barcodeView.e();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        barcodeView.barcodeView.c();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
            final int[] grantResults) {
        
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        switch (requestCode) {
        case 1000: {
            // The permission is checked again instead of reading grantResults, so an empty results
            // array still leads to a correct decision.
            boolean granted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    
            if (!granted) {
                AlertDialogs.DialogStyle style = AlertDialogs.DialogStyle.ERROR;
                int titleId = R.string.no_camera_permission_dialog_title;
                int messageId = R.string.no_camera_permission_dialog_message;
                // Only the negative button closes the screen; the other two buttons leave it open.
                showAlert(
                        style,
                        titleId,
                        messageId,
                        new DialogCallback() {
                    @Override
                    public void onPositiveClick() {     
                    }
                    @Override
                    public void onNeutralClick() {
                    }
                    @Override
                    public void onNegativeClick() {                        
                        closeActivity();
                    }
                });
            }
          }
        }
    }
    
    @Override
    public void initViews(final Bundle bundle) {
        super.initViews(bundle);

        View viewClose = findViewById(R.id.header_close); 
        closeButton = (Button)viewClose;
        
        View viewBarcodeView = findViewById(R.id.zxing_barcode_scanner);
        barcodeView = (DecoratedBarcodeView)viewBarcodeView;
        
        setHeaderTitle(getString(R.string.qrcode_reader_title));
        closeButton.setOnClickListener(new CloseClickListener(this));
        closeButton.setVisibility(View.VISIBLE);
        
        // An empty status text removes the prompt drawn over the camera preview.
        barcodeView.setStatusText("");
        FanletterReadAnimationListener listener  = new FanletterReadAnimationListener(this); 
        BarcodeView barcode = barcodeView.barcodeView;
        // Scan results reach the listener through the decorated view's wrapping callback.
        DecoratedBarcodeView.WrappedCallback callback 
            = barcodeView.new WrappedCallback(listener);
        
        barcode.P = 3;
        barcode.Q = callback;
        barcode.i();
    }   
}
