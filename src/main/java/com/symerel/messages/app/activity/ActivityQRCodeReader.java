/*
 * Scans a single QR code with a DecoratedBarcodeView once the CAMERA permission is held. onCreate
 * sets the layout and calls initViews, which wires the close button and starts a one-shot decode.
 * It then either posts a PermissionRunnable when DialogUtils.shouldShowRationale is true or
 * requests the permission directly, both using request code 1000. The permission result handler
 * shows an error dialog when the camera is still not allowed. The camera preview follows the
 * activity lifecycle through resume and pause.
 */
package com.symerel.messages.app.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import ha.AlertDialogs;
import j4.FanletterReadAnimationListener;
import com.symerel.messages.app.R;
import helper.DialogUtils;
import helper.PermissionRunnable;
import listeners.CloseClickListener;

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

        if (DialogUtils.shouldShowRationale(this, permissions)) {

            // Posting to the main looper defers the runnable until after onCreate returns.
            Handler handler = new Handler(getMainLooper());
            PermissionRunnable runnable = new PermissionRunnable(this, 1000, permissions, 1);
            handler.post(runnable);
            
        } else {

            ActivityCompat.requestPermissions(this, permissions, 1000);
        }      
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // barcodeView is assigned in initViews during onCreate, so it is set before the first
        // onResume.
        barcodeView.resume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The camera is released whenever the screen leaves the foreground.
        barcodeView.pause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
            final int[] grantResults) {
        
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        switch (requestCode) {
        case 1000: {
            // The current permission state is checked directly rather than reading grantResults.
            boolean granted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    
            if (!granted) {
                AlertDialogs.DialogStyle style = AlertDialogs.DialogStyle.ERROR;
                int titleId = R.string.no_camera_permission_dialog_title;
                int messageId = R.string.no_camera_permission_dialog_message;
                // Only the negative button (Cancel) closes the screen; OK leaves it open.
                showConfirmDialog(
                        style,
                        titleId,
                        messageId,
                        new DialogListener() {
                    @Override
                    public void onPositive() {     
                    }
                    @Override
                    public void onNeutral() {
                    }
                    @Override
                    public void onNegative() {                        
                        closeScreen();
                    }
                });
            }
          }
        }
    }
    
    @Override
    public void initViews(final Bundle bundle) {
        super.initViews(bundle);

        closeButton = findViewById(R.id.header_close);
        
        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        
        setHeaderTitle(getString(R.string.qrcode_reader_title));
        closeButton.setOnClickListener(new CloseClickListener(this));
        closeButton.setVisibility(View.VISIBLE);
        
        // Clears the scanner's default status text.
        barcodeView.setStatusText("");
        FanletterReadAnimationListener listener  = new FanletterReadAnimationListener(this); 
        // Scan results reach the listener through the decorated view's wrapping callback, once.
        barcodeView.decodeSingle(listener);
    }   
}
