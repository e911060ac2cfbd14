/*
 * An ImageView that shows a wheel image split into equal sectors, lets the user drag it around its
 * centre and, on release, snaps it so one sector sits centred and reports that sector as selected.
 * The image is scaled and centred once, when the view is first sized, and one Matrix then collects
 * every rotation. totalRotation tracks that rotation in degrees, so the release step can work out
 * how many sectors the wheel has passed. The touch listener turns each touch point into an angle
 * with getAngle, rotates by the change between moves, treats a short press as a tap handled by
 * onSingleTap, and then updates top and selectedPosition. setWheelImage must run before the first
 * size change and setDivCount before the first release.
 */
package com.LANTEZO.Silushudiantong.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class WheelMenu extends ImageView {
    /**
     * 当前上下文对象
     */
    private Context context;

    /**
     * imageview的宽度
     */
    private int wheelWidth;

    /**
     * imageview的高度
     */
    private int wheelHeight;

    /**
     * 原始图片
     */
    private Bitmap imageOriginal;

    /**
     * 缩放后图片
     */
    private Bitmap imageScaled;

    /**
     * 每个菜单项的角度
     */
    private float divAngle;

    /**
     * 该值从扇形的第一根线开始，沿顺时针数，从1始，记录扇形左侧的线。
     */
    private int top;

    /**
     * 当前选中的项
     */
    private int selectedPosition;

    /**
     * 图像转变命令
     */
    private Matrix matrix;

    /**
     * 整个转盘的中心点到原点所转过的角度
     */
    private double totalRotation;

    /**
     * 菜单分成几份
     */
    private int divCount;

    /**
     * 菜单项选中事件监听器
     */
    private WheelChangeListener wheelChangeListener;

    /**
     * 是否对焦于某一项
     */
    private boolean snapToCenterFlag = true;

    /**
     * The (Context, AttributeSet) constructor is the one used when the view is inflated from a
     * layout, so all setup lives in init.
     */
    public WheelMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // 设置缩放模式为matrix
        this.setScaleType(ScaleType.MATRIX);
        // 默认选择第一项
        selectedPosition = 1;
        // On the first call the matrix is null; on any later call the reset leaves it as an
        // identity matrix, so no earlier translation or rotation is kept.
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        // WheelTouchListener implements View.OnTouchListener, so this call resolves to View's
        // setter and not to the overload near the end of the class, which takes the nested
        // OnTouchListener.
        this.setOnTouchListener(new WheelTouchListener());
    }

    /**
     * 设置菜单项选中事件监听器
     *
     * @param l WheelChangeListener
     */
    public void setWheelChangeListener(WheelChangeListener l) {
        wheelChangeListener = l;
    }

    /**
     * 获取当前选中的项
     *
     * @return 选中项的位置
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 设置当前选中项
     *
     * @param position 要设置选中为哪个项
     */
    public void setSelectedPosition(int position) {
        // Only stores the value and does not rotate the wheel; the next finger release overwrites
        // it from top.
        selectedPosition = position;
    }

    /**
     * 设置菜单有几项
     *
     * @param count 菜单的数量
     */
    public void setDivCount(int count) {
        // The count is expected to be positive. For example, 10 items give divAngle 36 and a
        // starting totalRotation of -18, half a sector back.
        divCount = count;

        // 计算每个项的角度
        divAngle = 360.0f / divCount;

        // 确定移动到中心位置需要移动多少度
        totalRotation = divAngle / 2.0f * -1.0;
    }

    /**
     * 设置是否自动移动到中心位置
     *
     * @param snapToCenterFlag 是否移动到中心位置的标志
     */
    public void setSnapToCenterFlag(boolean snapToCenterFlag) {
        this.snapToCenterFlag = snapToCenterFlag;
    }

    /**
     * 设置原始图片
     *
     * @param imageId 资源Id
     */
    public void setWheelImage(int imageId) {
        // The decoded bitmap is read in onSizeChanged, so it must be set before the view is first
        // sized.
        imageOriginal = BitmapFactory.decodeResource(context.getResources(), imageId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 只在第一次获得尺寸时进行初始化
        if (wheelHeight != 0 && wheelWidth != 0) {
            // Once both sizes are non-zero, later size changes return here, so the wheel keeps its
            // first scale and offset.
            return;
        }

        wheelHeight = h;
        wheelWidth = w;
        // 使用图形矩阵按比例缩放图片
        Matrix mt = new Matrix();
        //计算缩放比例
        float scaleWidth = (((float) Math.min(wheelWidth, wheelHeight)) / imageOriginal.getWidth());
        // Both axes scale to the shorter view side, so the scaled bitmap is a square of that side
        // whatever the image's shape. For example, a 1080x1400 view and a 1000x1000 image give
        // scale 1.08 and a 1080x1080 bitmap.
        float scaleHeight = (((float) Math.min(wheelWidth, wheelHeight)) / imageOriginal.getHeight());
        mt.postScale(scaleWidth, scaleHeight); //长和宽放大缩小的比例
        imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0, imageOriginal.getWidth(), imageOriginal.getHeight(), mt, false);
        // 平移图片到中心显示
        float translateX = wheelWidth / 2 - imageScaled.getWidth() / 2;
        // Integer halves are taken before the float conversion. In the example above this gives a
        // translation of (0, 160), which centres the square vertically.
        float translateY = wheelHeight / 2 - imageScaled.getHeight() / 2;
        // This translation stays at the base of the matrix, and every later postRotate is applied
        // on top of it.
        matrix.postTranslate(translateX, translateY);
        this.setImageBitmap(imageScaled);
        this.setImageMatrix(matrix);
    }

    /**
     * wheelView布局（中心点）和触摸点之间形成夹角的角度
     *
     * @param xTouch X轴上的触摸点
     * @param yTouch Y轴上的触摸点
     * @return 触摸点形成的角度
     */
    private double getAngle(double xTouch, double yTouch) {
        // 将父布局的中心点当做原点
        double x = xTouch - (wheelWidth / 2d);
        // Screen y grows downward, so it is flipped here to make positive y mean above the centre.
        double y = wheelHeight - yTouch - (wheelHeight / 2d);
        // 求出触摸点位于哪个象限
        int quadrant = getQuadrant(x, y);
        double returnAngle = 0.0;

        // The result is measured counterclockwise from the right of the centre, in the range 0 to
        // 360. Right gives 0, straight up gives 90 (quadrant 1), left gives 180 (quadrant 2, 180 -
        // 0), and straight down gives 270 (quadrant 4, 360 - 90).
        switch (quadrant) {
            case 1:// 第一象限由asin直接求值
                returnAngle = Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
                break;
            case 2:// 第二、三象限用180减去asin求得的角度
            case 3:
                // In quadrant 3 asin is negative, so 180 minus it lands between 180 and 270. For
                // example, the lower-left diagonal gives asin -45 and a result of 225.
                returnAngle = 180 - (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
                break;
            case 4:
                returnAngle = 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
                break;
            default:
        }
        return returnAngle;
    }

    /**
     * 绕中心点旋转菜单
     *
     * @param degrees 要滚动的角度
     */
    public void rotateWheel(float degrees) {
        // 角度的累加
        matrix.postRotate(degrees, wheelWidth / 2, wheelHeight / 2);
        // The pivot is the view centre, using integer halves, which matches where onSizeChanged
        // centred the image.
        this.setImageMatrix(matrix);

        // Kept in step with the matrix and left unbounded here; it is reduced modulo 360 when the
        // finger is released.
        totalRotation += degrees;
    }

    // 选中的语言
    private String no_yu_yan = "";

    // 设置选中的语言
    public void setNoYuyan(String yuyan){
        this.no_yu_yan = yuyan;
    }

    // 单击时把点中的菜单项转到当前选中位置
    public void onSingleTap(MotionEvent e) {
        // 获取触摸点xy坐标
        float touchX = e.getX();
        float touchY = e.getY();

        // 创建映射矩阵，这里是从ImagerView转换为原始bitmap的矩阵
        // 数组，用于存储映射后的坐标点
        float[] imagePoint = new float[2];
        // The local name shadows the field. Inverting the full image matrix, rotations included,
        // maps the touch back into the scaled bitmap's own unrotated pixel frame.
        Matrix matrix = this.getImageMatrix();
        Matrix tryReverseMatrix = new Matrix();
        // 试着反转矩阵
        matrix.invert(tryReverseMatrix);
        float[] pts = {touchX, touchY};
        tryReverseMatrix.mapPoints(imagePoint, pts);
        float dstx = imagePoint[0];
        float dsty = imagePoint[1];
        Log.i("OnTouchListener", "dstX:" + dstx + "+++ dstY" + dsty);
        // Each of the ten rectangles, in scaled-bitmap pixels, belongs to item k from 1 to 10, and
        // a hit turns the wheel by (selectedPosition - k) sectors. For example, with item 1
        // selected and divAngle 36, a tap in region 3 rotates by -72. Because the point is mapped
        // into the bitmap frame, the regions move with the wheel.
        if (600 >= dstx && dstx >= 460 && 190 >= dsty && dsty >= 40) {
            this.rotateWheel((selectedPosition - 1) * divAngle);
        } else if (820  >= dstx && dstx >= 700 && 270 >= dsty && dsty >= 130) {
            this.rotateWheel((selectedPosition - 2) * divAngle);
        } else if (960 >= dstx && dstx >= 820  && 480 >= dsty && dsty >= 330) {
            this.rotateWheel((selectedPosition - 3) * divAngle);
        } else if (950 >= dstx && dstx >= 800 && 725 >= dsty && dsty >= 600) {
            this.rotateWheel((selectedPosition - 4) * divAngle);
        } else if (790 >= dstx && dstx >= 650 && 920 >= dsty && dsty >= 780) {
            this.rotateWheel((selectedPosition - 5) * divAngle);
        } else if (540 >= dstx && dstx >= 400 && 990 >= dsty && dsty >= 830) {
            this.rotateWheel((selectedPosition - 6) * divAngle);
        } else if (410 >= dstx && dstx >= 170 && 900 >= dsty && dsty >= 760) {
            this.rotateWheel((selectedPosition - 7) * divAngle);
        } else if (185 >= dstx && dstx >= 55 && 680 >= dsty && dsty >= 540) {
            this.rotateWheel((selectedPosition - 8) * divAngle);
        } else if (180 >= dstx && dstx >= 30 && 720 >= dsty && dsty >= 280) {
            this.rotateWheel((selectedPosition - 9) * divAngle);
        } else if (350 >= dstx && dstx >= 210 && 235 >= dsty && dsty >= 95) {
            this.rotateWheel((selectedPosition - 10) * divAngle);
        }
    }

    /**
     * startAngle holds the angle of the previous event, not of the first touch.
     */
    private class WheelTouchListener implements View.OnTouchListener {
        private double startAngle;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 点击
                    // The press time is kept so that ACTION_UP can tell a tap from a drag.
                    mCurrentMS = System.currentTimeMillis();
                    // 当手指放下时，得到起始的触摸点的坐标
                    startAngle = getAngle(event.getX(), event.getY());
                    onTouchListener.down();
                    break;
                case MotionEvent.ACTION_MOVE:// 移动
                    // 当手指移动时，根据当前触摸位置与开始位置之间的角度变化来旋转图片
                    double currentAngle = getAngle(event.getX(), event.getY());
                    // For example, moving from 10 to 20 degrees rotates by -10. On Android's
                    // y-down screen that turns the image counterclockwise, following the finger.
                    rotateWheel((float) (startAngle - currentAngle));
                    // Each move rotates only by the change since the last event, so the steps add
                    // up to the whole drag.
                    startAngle = currentAngle;
                    break;
                case MotionEvent.ACTION_UP:// 离开
                    onTouchListener.up();
                    long moveTime = System.currentTimeMillis() - mCurrentMS;
                    Log.i("OnTouchListener", "moveTime:" + moveTime);
                    // Any gesture shorter than 100 ms counts as a tap, however far the finger
                    // moved. The tap's rotation runs before the normalising below, so the snap and
                    // selection take it into account.
                    if (moveTime < 100) {
                        onSingleTap(event);
                    }

                    // 当手指放开后需要调整使其对准菜单
                    // 由于旋转角度现在可能已超过360°，所以除以360，取余数
                    totalRotation = totalRotation % 360;

                    // 如果totalRotation是一个负数，那么加360度，这样总是朝正北方向旋转，而不是接着上面的负值继续
                    if (totalRotation < 0) {
                        totalRotation += 360;
                    }

                    // 确定旋转到的角度有几个divAngle, 这个有几个如果从正北方向开始向右计算，下边右边为负值，上边与左边为正值
                    int multiplesDiv = (int) (totalRotation / divAngle);

                    // 这里为什么要增加divCount？是因为左侧左线的号码是正值，右侧则为负值，
                    // 因为正北方向在顶部为0，右方为正值，左侧则是负值，所以旋转角度超过360后需要进行转换
                    top = (divCount + top - multiplesDiv) % divCount;

                    // 确定超出部分的角度是多少，接下来需要通过旋转将其置为default
                    totalRotation = totalRotation % divAngle;

                    // 将超出的度数移回来，这些代码是为了自动选中项，可以根据需要自行修改
                    if (snapToCenterFlag) {
                        // Continuing the example, 18 - 28 = -10, so the wheel turns back 10
                        // degrees. The field is then set to half a sector, the same offset that
                        // setDivCount starts with.
                        double angleToCenter = (divAngle / 2.0f) - totalRotation;
                        rotateWheel((float) (angleToCenter));
                        totalRotation = divAngle / 2.0f;
                    }

                    //处理超出360度后的最后一个div选择不正确
                    if (top == 0) {
                        selectedPosition = divCount;
                    } else {
                        selectedPosition = top;
                    }

                    // The listener is optional. It is called on every release, even when the
                    // selection has not changed.
                    if (wheelChangeListener != null) {
                        wheelChangeListener.onSelectionChange(selectedPosition);
                    }
            }
            // Returning true consumes the press, so the view keeps receiving the MOVE and UP
            // events of the same gesture.
            return true;
        }
    }

    /**
     * 获取手指触摸点所在的象限
     *
     * @param x 相对于容器中心点的X坐标
     * @param y 相对于容器中心点的Y坐标
     * @return 1 2 3 4
     */
    private static int getQuadrant(double x, double y) {
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    /**
     * 菜单项选中事件监听器接口
     */
    public interface WheelChangeListener {
        /**
         * 转动快照到中心并选择了某一项
         *
         * @param pos 新的位置
         */
        void onSelectionChange(int pos);
    }

    /**
     * Receives down() on every press and up() on every release. It is separate from the
     * View.OnTouchListener that drives the rotation.
     */
    private OnTouchListener onTouchListener;
    /**
     * The time of the last ACTION_DOWN in milliseconds, read on ACTION_UP to measure the press.
     */
    long mCurrentMS = 0;

    /**
     * 手指按下与抬起事件监听器接口
     */
    public interface OnTouchListener {
        void down();

        void up();
    }

    /**
     * This overloads View.setOnTouchListener with the nested interface, so calling it does not
     * replace the wheel's rotation handler.
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }
}
