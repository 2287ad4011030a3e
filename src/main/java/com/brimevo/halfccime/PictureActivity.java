/*
 * Lets the user pick a gallery image, shows it with a selection rectangle over it, and saves that
 * rectangle in bitmap pixels through ImeSettings.writePictureInfo. onCreate asks for storage
 * permission and starts the picker. onActivityResult turns the returned URI into a file path,
 * which showImage decodes and displays. Touches on the root view are copied into onTouchEvent. On
 * DOWN it picks which part of the rectangle is grabbed. On MOVE it changes the rectangle's bounds,
 * clamped to the image, and repositions four handles. On UP it records the rectangle in view
 * pixels in static fields. Confirming scales those values by the bitmap size that showImage
 * stored.
 */
package com.brimevo.halfccime;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

public class PictureActivity extends Activity implements View.OnClickListener,View.OnTouchListener{

    public static final int TAKE_PHOTO = 1;

    /**
     * Request code for pickImage's picker, matched in onActivityResult.
     */
    public static final int CHOOSE_PHOTO = 2;

    private ImageView pictureImage;

    /**
     * File path resolved from the picked image. It stays null until a path resolves and is passed
     * to writePictureInfo as it is.
     */
    private String imagePath = null;

    /**
     * The selection rectangle. The four views below are handles, shown during a drag and centred
     * on its edges by layoutMoveHandles.
     */
    private View selectView;
    private View leftMoveView;
    private View topMoveView;
    private View rightMoveView;
    private View bottomMoveView;

    /**
     * True from a DOWN inside the rectangle until the next UP. MOVE is ignored while it is false,
     * and a further DOWN while it is true keeps the current grab region.
     */
    public static boolean bViewMovable;
    /**
     * Last touch point. Each MOVE applies only the change since the previous event.
     */
    public static int xTouch;
    public static int yTouch;
    /**
     * Grab region chosen on DOWN: 1 is the middle (move the whole rectangle), 2 to 5 are corners
     * (top-left, bottom-left, top-right, bottom-right), 6 to 9 are edges (left, top, right,
     * bottom). 0 moves nothing.
     */
    public static int touchInPicture;

    /**
     * Rectangle offset from the image's top-left corner, plus its size. After UP these are in view
     * pixels; confirming replaces them with bitmap pixels. A zero size means no release has been
     * recorded.
     */
    public static int xGet;
    public static int yGet;
    public static int dxGet;
    public static int dyGet;
    /**
     * Decoded bitmap size, set by showImage. Confirming scales the view-pixel selection by these
     * values.
     */
    public static int bitmapWidth;
    public static int bitmapHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        // Listens on the first child of the content frame, so touches anywhere in the layout reach
        // onTouchEvent through onTouch.
        getRootView(this).setOnTouchListener(this);
        Button buttonCancel = findViewById(R.id.button_cancel);
        Button buttonMakeSure = findViewById(R.id.button_makesure);
        buttonCancel.setOnClickListener(this);
        buttonMakeSure.setOnClickListener(this);
        pictureImage = findViewById(R.id.imageView_PictureSkin);
        selectView = findViewById(R.id.view_PictureSelect);
        leftMoveView = findViewById(R.id.view_move_left);
        topMoveView = findViewById(R.id.view_move_top);
        rightMoveView = findViewById(R.id.view_move_right);
        bottomMoveView = findViewById(R.id.view_move_bottom);
        // A selection from an earlier run is already scaled to its bitmap, so this run starts
        // with none.
        dxGet = dyGet = 0;
        // Paired with releaseInstance in onDestroy, so confirm can store the selection even when
        // this screen is brought back alone after its process was ended.
        ImeSettings.getInstance(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        // The picker opens only once permission is held. Request code 1 is matched in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.
                WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[] {Manifest.permission
                    .WRITE_EXTERNAL_STORAGE},1);
        }else {
            pickImage();
        }
    }

    @Override
    protected void onDestroy() {
        ImeSettings.releaseInstance();
        super.onDestroy();
    }

    /**
     * Picks from image MIME types only. The result comes back to onActivityResult under
     * CHOOSE_PHOTO.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent,CHOOSE_PHOTO );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch(requestCode) {
            case 1:

                // An empty result array, as when the request is interrupted, counts as denied, and
                // the screen stays without an image.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                } else {
                    Toast.makeText(this, "You denied the permission", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch(requestCode) {
            case TAKE_PHOTO:

                break;
            case CHOOSE_PHOTO:

                // A cancelled pick does not return RESULT_OK and leaves the screen unchanged.
                if (resultCode == RESULT_OK) {

                    // From KitKat on, the picker may return a document URI that needs resolving by
                    // provider; older versions query the URI directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        handleKitKatImage(data);
                    } else {
                        handleLegacyImage(data);
                    }

                }

            default:
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Cancel closes the screen without writing anything.
            case R.id.button_cancel:
                finish();
                break;

            case R.id.button_makesure:
                // With no release recorded, reads the rectangle's current bounds the same way
                // ACTION_UP does.
                if ( dxGet == 0 || dyGet == 0 ) {
                    xGet = selectView.getLeft() - pictureImage.getLeft();
                    yGet = selectView.getTop() - pictureImage.getTop();
                    dxGet = selectView.getWidth();
                    dyGet = selectView.getHeight();

                    xGet = xGet < 0 ? 0 : xGet;
                    yGet = yGet < 0 ? 0 : yGet;
                }

                // Converts view pixels to bitmap pixels, multiplying before dividing so integer
                // division loses less. With a view 540 wide and a bitmap 1080 wide, xGet 100
                // becomes 200.
                xGet = xGet * bitmapWidth / pictureImage.getWidth();
                yGet = yGet * bitmapHeight / pictureImage.getHeight() ;
                dxGet = dxGet * bitmapWidth / pictureImage.getWidth();
                dyGet = dyGet * bitmapHeight / pictureImage.getHeight();

                ImeSettings.writePictureInfo(imagePath, xGet, yGet, dxGet, dyGet);
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Queries the picker's URI itself for its DATA column.
     */
    private void handleLegacyImage(Intent data) {

        Uri uri = data.getData();
        imagePath = queryImagePath(uri,null);
        showImage(imagePath);

    }

    /**
     * Resolves the URI by its kind. A document from another authority, or a URI with any other
     * scheme, leaves imagePath as it was before showImage runs.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleKitKatImage(Intent data) {

        String docId;
        Uri uri = data.getData();
        Log.d("TAG", "handleImageOnKitKat: uri is " + uri);
        if (DocumentsContract.isDocumentUri(this, uri)) {
            docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The document id holds a prefix and a colon before the row id; for example
                // "image:42" gives 42, which becomes an _ID selection on external images.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()))  {
                // The downloads document id is parsed as a number. A non-numeric id, such as
                // "msf:12", leaves imagePath null, and showImage reports the failure.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId));
                    imagePath = queryImagePath(contentUri,null);
                } catch (NumberFormatException e) {
                    imagePath = null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = queryImagePath(uri,null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }

        showImage(imagePath);

    }

    private String queryImagePath(Uri uri, String selection) {

        String path = null;
        Cursor cursor = getContentResolver().query(uri,null,selection,null,null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && column >= 0) {
                // Reads the file path from the DATA column. A null cursor, an empty result or a
                // cursor with no DATA column returns null.
                path = cursor.getString(column);
            }
            // The cursor is closed on every non-null path, and only its first row is read.
            cursor.close();
        }
        return path;

    }

    /**
     * A null path or a failed decode shows a toast and returns early, so the previous image and
     * bitmap size stay in place.
     */
    private void showImage(String path) {

        if (path != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                Toast.makeText(this, "failed to get image", Toast.LENGTH_SHORT).show();
                return;
            }
            pictureImage.setImageBitmap(bitmap);
            selectView.setVisibility(View.VISIBLE);
            // Stored for confirm's scaling; they must match the bitmap currently shown.
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();

            // The left handle is shifted 400 pixels up and left of its layout position.
            // layoutMoveHandles places it again on the next DOWN inside the rectangle.
            leftMoveView.scrollTo(0,0);
            leftMoveView.setTranslationX(-400);
            leftMoveView.setTranslationY(-400);
        } else {
            Toast.makeText(this, "failed to get image", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Root view of the inflated layout: the first child of the content frame.
     */
    private static View getRootView(Activity context) {

        return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);

    }

    /**
     * Each translation is the target centre minus the handle's layout centre, so every handle sits
     * on the midpoint of one rectangle edge wherever the layout first put it. Rectangle left 100,
     * handle left 20 and width 40 give translationX 100 − 20 − 20 = 60, which centres the handle
     * at 100.
     */
    public void layoutMoveHandles() {

        float fDisX;
        float fDisY;
        //left move view#######################
        fDisX = selectView.getLeft() - leftMoveView.getLeft() - leftMoveView.getWidth() / 2;
        fDisY = selectView.getTop() + selectView.getHeight() / 2 - leftMoveView.getTop() - leftMoveView.getHeight() / 2;
        leftMoveView.setTranslationX(fDisX);
        leftMoveView.setTranslationY(fDisY);


        //right move view######################
        fDisX = selectView.getRight() - rightMoveView.getLeft() - rightMoveView.getWidth() / 2;
        fDisY = selectView.getTop() + selectView.getHeight() / 2 - rightMoveView.getTop() - rightMoveView.getHeight() / 2;
        rightMoveView.setTranslationX(fDisX);
        rightMoveView.setTranslationY(fDisY);

        //top move view######################
        fDisX = selectView.getLeft() + selectView.getWidth() / 2 - topMoveView.getLeft() - topMoveView.getWidth() / 2;
        fDisY = selectView.getTop() - topMoveView.getTop() - topMoveView.getHeight() / 2;
        topMoveView.setTranslationX(fDisX);
        topMoveView.setTranslationY(fDisY);

        //bottom move view######################
        fDisX = selectView.getLeft() + selectView.getWidth() / 2 - bottomMoveView.getLeft() - bottomMoveView.getWidth() / 2;
        fDisY = selectView.getBottom() - bottomMoveView.getTop() - bottomMoveView.getHeight() / 2;
        bottomMoveView.setTranslationX(fDisX);
        bottomMoveView.setTranslationY(fDisY);


        // Handles stay visible until ACTION_UP hides them.
        leftMoveView.setVisibility(View.VISIBLE);
        rightMoveView.setVisibility(View.VISIBLE);
        topMoveView.setVisibility(View.VISIBLE);
        bottomMoveView.setVisibility(View.VISIBLE);

    }

    /**
     * A copy of the event, with the same coordinates, is handed to onTouchEvent, so positions stay
     * relative to the root view.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        return onTouchEvent(MotionEvent.obtain(event.getDownTime(),
                event.getEventTime(), event.getAction(), event.getX(), event.getY(),
                event.getPressure(), event.getSize(), event.getMetaState(),
                event.getXPrecision(), event.getYPrecision(), event.getDeviceId(),
                event.getEdgeFlags()));

    }

    @Override

    public boolean onTouchEvent(MotionEvent motionEvent) {

        super.onTouchEvent(motionEvent);

        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下事件

                // A DOWN outside the rectangle clears the drag flag and returns false.
                if (!(x >= selectView.getLeft() && x <= selectView.getRight() &&
                        y >= selectView.getTop() && y <= selectView.getBottom())) {

                    bViewMovable = false;
                    return false;

                } else {

                    //如果拖动以后再继续点击，不初始化显示的位置
                    if (bViewMovable) {
                        return true;
                    }

                    // Handles are placed before the grab region is chosen, so they appear as soon
                    // as the rectangle is touched.
                    layoutMoveHandles();
                    bViewMovable = true;
                    touchInPicture = 0;

                    // Splits the rectangle into thirds with strict comparisons. For a rectangle
                    // 300 wide at left 100, the middle is x 201 to 299. A touch exactly on a third
                    // line, such as x 200 with y in the middle band, matches no branch and leaves
                    // 0.
                    if (x > selectView.getLeft() + selectView.getWidth() / 3 &&
                            x < selectView.getLeft() + selectView.getWidth() * 2 / 3 &&
                            y > selectView.getTop() + selectView.getHeight() / 3 &&
                            y < selectView.getTop() + selectView.getHeight() * 2 / 3
            ) {
            /* 移动整个选框 */
                        touchInPicture = 1;
                    } else if ( x < selectView.getLeft() + selectView.getWidth() / 3 &&
                            y < selectView.getTop() + selectView.getHeight() / 3 ) {
            /* 调整左上角 */
                        touchInPicture = 2;
                    } else if ( x < selectView.getLeft() + selectView.getWidth() / 3 &&
                            y > selectView.getTop() + selectView.getHeight() * 2 / 3 ) {
            /* 调整左下角 */
                        touchInPicture = 3;
                    } else if ( x > selectView.getLeft() + selectView.getWidth() * 2 / 3 &&
                            y < selectView.getTop() + selectView.getHeight() / 3) {
            /* 调整右上角 */
                        touchInPicture = 4;
                    } else if ( x > selectView.getLeft() + selectView.getWidth() * 2 / 3 &&
                            y > selectView.getTop() + selectView.getHeight() * 2 / 3 ) {
            /* 调整右下角 */
                        touchInPicture = 5;
                    } else if ( x < selectView.getLeft() + selectView.getWidth() / 3) {
            /* 调整左边线 */
                        touchInPicture = 6;
                    } else if ( y < selectView.getTop() + selectView.getHeight() / 3) {
            /* 调整上边线 */
                        touchInPicture = 7;
                    } else if ( x > selectView.getLeft() + selectView.getWidth() * 2 / 3) {
              /* 调整右边线 */
                        touchInPicture = 8;
                    } else if ( y > selectView.getTop() + selectView.getHeight() * 2 / 3) {
              /* 调整下边线 */
                        touchInPicture = 9;
                    }

                    // Start point for the first MOVE's difference.
                    xTouch = x;
                    yTouch = y;

                }

                break;

            case MotionEvent.ACTION_MOVE: // 移动事件

                if (bViewMovable) {

                    int width = 0;
                    int height = 0;

                    // Difference since the last event; the stored point then moves on, so drags
                    // add up step by step.
                    int dx = x - xTouch;
                    int dy = y - yTouch;

                    xTouch = x;
                    yTouch = y;

                    width = selectView.getWidth();
                    height = selectView.getHeight();

                    // Moving keeps the size and clamps the rectangle inside the image. With image
                    // right 500 and width 200, newLeft 350 becomes 300.
                    if (touchInPicture == 1) {
                /* 移动整个选框 */

                        int newLeft = selectView.getLeft() + dx;
                        int newTop = selectView.getTop() + dy;

                        if (newLeft < pictureImage.getLeft()) {
                            newLeft = pictureImage.getLeft();
                        } else if ( newLeft + width > pictureImage.getRight() ) {
                            newLeft = pictureImage.getRight() - width;
                        }

                        if (newTop < pictureImage.getTop() ) {
                            newTop = pictureImage.getTop();
                        } else if ( newTop + height > pictureImage.getBottom()) {
                            newTop = pictureImage.getBottom() - height;
                        }

                        selectView.setLeft(newLeft);
                        selectView.setTop(newTop);
                        selectView.setRight(newLeft + width);
                        selectView.setBottom(newTop + height);

                    } else if (touchInPicture == 2) {
                /* 调整左上点 */
                        int newLeft = selectView.getLeft() + dx;
                        int newTop = selectView.getTop() + dy;

                        // Corner and edge drags clamp each moved edge to the image on its outer
                        // side. On the inner side they keep at least the left handle's width or
                        // height between opposite edges. With right 400 and a handle 40 wide,
                        // newLeft 380 becomes 360.
                        if (newLeft < pictureImage.getLeft() ) {
                            newLeft = pictureImage.getLeft();
                        } else if (newLeft + leftMoveView.getWidth() > selectView.getRight()) {
                            newLeft = selectView.getRight() - leftMoveView.getWidth();
                        }

                        if (newTop < pictureImage.getTop() ) {
                            newTop = pictureImage.getTop();
                        } else if (newTop + leftMoveView.getHeight() > selectView.getBottom()) {
                            newTop = selectView.getBottom() - leftMoveView.getHeight();
                        }

                        selectView.setLeft(newLeft);
                        selectView.setTop(newTop);

                    } else if (touchInPicture == 3) {
                /* 调整左下点 */

                        int newLeft = selectView.getLeft() + dx;
                        int newBottom = selectView.getBottom() + dy;

                        // The left handle's size sets the minimum for every corner and edge, not
                        // just the left ones.
                        if (newLeft < pictureImage.getLeft()) {
                            newLeft = pictureImage.getLeft();
                        } else if (newLeft + leftMoveView.getWidth() > selectView.getRight()) {
                            newLeft = selectView.getRight() - leftMoveView.getWidth();
                        }

                        if (newBottom > pictureImage.getBottom()) {
                            newBottom = pictureImage.getBottom();
                        } else if (newBottom < selectView.getTop() + leftMoveView.getHeight()) {
                            newBottom = selectView.getTop() + leftMoveView.getHeight();
                        }

                        selectView.setLeft(newLeft);
                        selectView.setBottom(newBottom);

                    } else if (touchInPicture == 4) {
                /* 调整右上点 */

                        int newTop = selectView.getTop() + dy;
                        int newRight = selectView.getRight() + dx;

                        // The right edge is bounded by the image's right side and by left plus the
                        // minimum width.
                        if (newRight > pictureImage.getRight()) {
                            newRight = pictureImage.getRight();
                        } else if (newRight < selectView.getLeft() + leftMoveView.getWidth()) {
                            newRight = selectView.getLeft() + leftMoveView.getWidth();
                        }

                        if (newTop < pictureImage.getTop()) {
                            newTop = pictureImage.getTop();
                        } else if (newTop + leftMoveView.getHeight() > selectView.getBottom()) {
                            newTop = selectView.getBottom() - leftMoveView.getHeight();
                        }

                        selectView.setRight(newRight);
                        selectView.setTop(newTop);

                    } else if (touchInPicture == 5) {
                /* 调整右下点 */
                        int newBottom = selectView.getBottom() + dy;
                        int newRight = selectView.getRight() + dx;

                        if (newRight > pictureImage.getRight() ) {
                            newRight = pictureImage.getRight();
                        } else if (newRight < selectView.getLeft() + leftMoveView.getWidth()) {
                            newRight = selectView.getLeft() + leftMoveView.getWidth();
                        }

                        if (newBottom > pictureImage.getBottom()) {
                            newBottom = pictureImage.getBottom();
                        } else if (newBottom < selectView.getTop() + leftMoveView.getHeight()) {
                            newBottom = selectView.getTop() + leftMoveView.getHeight();
                        }

                        selectView.setRight(newRight);
                        selectView.setBottom(newBottom);

                    } else if (touchInPicture == 6) {
                /* 调整左边线 */

                        int newLeft = selectView.getLeft() + dx;

                        // Left-edge drag: only the left bound changes.
                        if (newLeft < pictureImage.getLeft()) {
                            newLeft = pictureImage.getLeft();
                        } else if (newLeft + leftMoveView.getWidth() > selectView.getRight()) {
                            newLeft = selectView.getRight() - leftMoveView.getWidth();
                        }

                        selectView.setLeft(newLeft);

                    } else if (touchInPicture == 7) {
                /* 调整上边线 */

                        int newTop = selectView.getTop() + dy;

                        if (newTop < pictureImage.getTop()) {
                            newTop = pictureImage.getTop();
                        } else if (newTop + leftMoveView.getHeight() > selectView.getBottom()) {
                            newTop = selectView.getBottom() - leftMoveView.getHeight();
                        }

                        selectView.setTop(newTop);

                    } else if (touchInPicture == 8) {
                /* 调整右边线 */

                        int newRight = selectView.getRight() + dx;

                        if (newRight > pictureImage.getRight()) {
                            newRight = pictureImage.getRight();
                        } else if (newRight < selectView.getLeft() + leftMoveView.getWidth()) {
                            newRight = selectView.getLeft() + leftMoveView.getWidth();
                        }

                        selectView.setRight(newRight);

                    } else if (touchInPicture == 9) {
                /* 调整下边线 */

                        int newBottom = selectView.getBottom() + dy;

                        if (newBottom > pictureImage.getBottom()) {
                            newBottom = pictureImage.getBottom();
                        } else if (newBottom < selectView.getTop() + leftMoveView.getHeight()) {
                            newBottom = selectView.getTop() + leftMoveView.getHeight();
                        }

                        selectView.setBottom(newBottom);

                    }

                    // Handles follow the new bounds after every MOVE.
                    layoutMoveHandles();
                } else {
                    return false;
                }

                break;

            case MotionEvent.ACTION_UP: // 松开事件

                // UP ends the drag even if no DOWN started one.
                bViewMovable = false;

                // Offset from the image in view pixels, clamped at 0. Confirming scales it to
                // bitmap pixels.
                xGet = selectView.getLeft() - pictureImage.getLeft();
                yGet = selectView.getTop() - pictureImage.getTop();
                dxGet = selectView.getWidth();
                dyGet = selectView.getHeight();

                xGet = xGet < 0 ? 0 : xGet;
                yGet = yGet < 0 ? 0 : yGet;

                // Handles are hidden until the next DOWN inside the rectangle.
                leftMoveView.setVisibility(View.INVISIBLE);
                topMoveView.setVisibility(View.INVISIBLE);
                rightMoveView.setVisibility(View.INVISIBLE);
                bottomMoveView.setVisibility(View.INVISIBLE);

                break;
        }

        // Every event is reported as handled, except the early false returns for a DOWN outside
        // the rectangle and a MOVE with no drag.
        return true;

    }

}
