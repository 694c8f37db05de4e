package cn.ralrinor.adsdk;

import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

public class AdFloatViewManager {

    private static AdFloatViewManager instance;
    /**
     * These copy whatever AdFloatView.topFloatView, sideFloatView and pushFloatView held when the
     * manager was constructed. Later changes to them are not seen here.
     */
    private AdFloatView topSprite  = AdFloatView.topFloatView;
    private AdFloatView sideSprite = AdFloatView.sideFloatView;
    private AdFloatView pushSprite = AdFloatView.pushFloatView;

    boolean topViewShown;
    boolean sideViewShown;

    private Handler handler;

    /**
     * new Handler() binds to the constructing thread's Looper, so construction must happen on a
     * thread that has one.
     */
    public AdFloatViewManager() {

        handler = new Handler();
    }

    private void postUpdate( Context context ) {

        handler.post( new FloatViewUpdater( this , context ) );
    }

    /**
     * Every call builds a new manager, with its own flags and Handler on the caller's thread.
     */
    public static AdFloatViewManager getInstance() {
        instance = null;
        if (instance==null) {
            synchronized(AdInfo.class) {
                if (instance==null) {
                    instance = new AdFloatViewManager();
                }
            }
        }
        return instance;
    }


    /**
     * Removes the side view, then the top view, and clears both shown flags.
     */
    public void recycle(Context context) {

        this.removeAduuSprite(context,1);
        this.removeAduuSprite(context,0);
        topViewShown = false;
        sideViewShown = false;
    }

    /**
     * type 0 is top, 1 is side, 2 is push, and any other value removes nothing. Failures
     * such as a view that is not attached are swallowed.
     */
    public void removeAduuSprite(Context context,int type) {
        WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        try {
            if (type==0 && topSprite!=null) {

                wm.removeView(topSprite);
            }else if(type==1 && sideSprite!=null){
                wm.removeView(sideSprite);
            } else if( type==2 && pushSprite != null ) {

                wm.removeView(pushSprite);
            }
        } catch (Exception e) {
        }
    }




    public void showAdFloatView( Context context,int type) {

        Context appContext = context.getApplicationContext();
        // The flag is set before the update is posted, so the updater sees it. Type 2 sets no flag
        // but still posts an update.
        if(type==0) {
            topViewShown = true;

        } else if ( type==1) {
            sideViewShown = true;
        }
        postUpdate( appContext );

        // FloatViewTask gets the caller's context, while the updater gets the application context.
        new Thread( new FloatViewTask(this, context ) ).start();
    }



}
