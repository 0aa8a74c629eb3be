/*
 * Shows a QR code card generated from fixed text and offers an action sheet that either saves the
 * card's centre layout as an image or opens a scanner screen. onCreate finds the image view, then
 * initView schedules QR generation for after the first layout pass. The back and more buttons are
 * routed through onClick.
 */
package com.example.yr.YRIMOM.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.google.zxing.WriterException;
import com.hyphenate.easeui.utils.ImageUtil;
import com.hyphenate.easeui.widget.AlertDialog.ActionSheetDialog;
import com.zxing.encoding.EncodingHandler;

import java.io.IOException;

public class QrCodeCardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView qrCodeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_card);
        //初始化组件
        initFind();
        // initFind must come first, because initQrCode reads qrCodeImage to attach its layout
        // listener.
        initView();
        initListener();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qrcode_card_back:
                finish();
                break;
            case R.id.qrcode_card_more:
                createDialog();
                break;
        }
    }

    /**
     * The first sheet item hands the card's centre layout to ImageUtil.scannerScanFile. The second
     * starts MyCaptureActivity for a result with request code 0.
     */
    private void createDialog() {
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("保存二维码名片", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) throws IOException {
                                PercentRelativeLayout view = (PercentRelativeLayout) findViewById(R.id.qrcode_card_center_content);
                                ImageUtil.scannerScanFile(QrCodeCardActivity.this, view);
                            }
                        })
                .addSheetItem("扫描二维码", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent openCameraIntent = new Intent(QrCodeCardActivity.this, MyCaptureActivity.class);
                                startActivityForResult(openCameraIntent, 0);
                            }
                        }).show();
    }

    private void initQrCode() {
        final String content = "张三";

        if (!content.equals("")) {
            ViewTreeObserver vto = qrCodeImage.getViewTreeObserver();
            // The view has no size until it is laid out, so generation waits for the first global
            // layout. The listener then removes itself, so the bitmap is built once and not on
            // every relayout.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    qrCodeImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    int widthH = qrCodeImage.getHeight();
                    int widthW = qrCodeImage.getWidth();
                    Bitmap qrCodeBitmap = null;
                    try {
                        // The view's width sets the code size, e.g. a 600-pixel-wide view gets a
                        // 600-pixel code. On WriterException the bitmap stays null, and
                        // setImageBitmap(null) leaves the view empty.
                        qrCodeBitmap = EncodingHandler.createQRCode(content, widthW);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    qrCodeImage.setImageBitmap(qrCodeBitmap);
                }
            });
        } else {
            Toast.makeText(this, "Text can not be empty", Toast.LENGTH_SHORT).show();
        }

    }

    private void initListener() {
        findViewById(R.id.qrcode_card_back).setOnClickListener(this);
        findViewById(R.id.qrcode_card_more).setOnClickListener(this);
    }

    private void initView() {
        initQrCode();
    }

    private void initFind() {
        qrCodeImage = (ImageView) findViewById(R.id.qr_code_image);
    }
}
