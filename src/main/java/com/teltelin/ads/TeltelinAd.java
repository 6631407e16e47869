/*
 * Serves ads from the application's own ad server. An XML reply names an image and a click target;
 * the image is downloaded into a Drawable and shown at 320x50 density-independent pixels in a
 * FrameLayout. The first ad is fetched in the constructor, on the caller's thread. refresh repeats
 * the fetch on an AdRefreshThread, whose AdRefreshRunnable rebuilds the layout on the UI thread,
 * and a tap opens clickUrl through AdClickListener.
 */
package com.teltelin.ads;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltelin.Application;
import com.teltelin.comm.HttpUtil;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class TeltelinAd extends AdBase {
    /**
     * Package-level so AdRefreshRunnable and AdClickListener read the latest fetched values.
     */
    String imageUrl;
    String clickUrl;
    private String adUrl;
    
    /**
     * Created by getView; a refresh before getView ends with an exception inside the refresh
     * thread, where it is logged.
     */
    FrameLayout container;
    ImageView imageView;
    Drawable drawable;

    private float density;
    
    private Thread refreshThread;

    private View.OnClickListener clickListener = new AdClickListener(this);
    
    /**
     * Throws when there is no session, self contact or identity, or when the first fetch fails;
     * createAd turns that into a null ad.
     */
    public TeltelinAd(AdPolicy policy) throws Exception {
        super(policy);
        String id = Uri.encode(Application.getInstance().getSessionHolder()
                .getSelfContact().getIdentity().getName());
        // The user name is URI-encoded before it goes into the query string.
        adUrl = policy.getUrl() + "?userid=" + id + "&ver=0300&udid=&type=XML";
        fetchNewAd();
    }

    @Override
    public View getView(Activity activity) {
        imageView = new ImageView(activity);
        imageView.setImageDrawable(drawable);
        imageView.setOnClickListener(clickListener);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        container = new FrameLayout(activity);
        
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // density scales the 320x50 slot into pixels: 1.5 gives 480x75 and 2.0 gives 640x100.
        density = dm.density;
        
        layoutAdView();
        return container;
    }
    
	protected final void layoutAdView() {
    	// The casts truncate: a density of 1.33 gives 425x66.
    	final int width = (int)(320*density);
    	final int height = (int)(50*density);	   
        container.addView(imageView, new FrameLayout.LayoutParams(width, height));
    }
    
    /**
     * The image is already loaded when show runs, so success is signalled at once, which releases
     * the provider's wait.
     */
    @Override
    public void show() {
        // nothing special to do to show it
        setAdResult2(true);
    }

    @Override
    public synchronized void refresh() {
        LogManager.logger.debug("TeltelinAd: refresh");
        
    	// Synchronized so two calls cannot both see no live thread; a refresh requested while one
    	// is running is dropped, not queued.
    	if (refreshThread == null || !refreshThread.isAlive()) {
    	    refreshThread = new AdRefreshThread(this);
    	    refreshThread.setName("TeltelinAdRefresh");
    	    refreshThread.start();
    	}
    }

    @Override
    public void startAutoRefresh() {
        // Nothing to do here. 
    }
    
    @Override
    public void stopAutoRefresh() {
    }
    
    /**
     * Makes two blocking network reads, one for the XML and one for the image. If the image read
     * fails, imageUrl and clickUrl already hold the new values while drawable keeps the old one.
     */
    final void fetchNewAd() throws Exception {
        LogManager.logger.debug("TeltelinAd: fetchNewAd");
        
        // try to get adimage and adtarget from server.
        String response = HttpUtil.fetchText( adUrl, 5000 );        
        // A null reply from HttpUtil is treated as a connection failure.
        if (response == null)
            throw new IOException("Error connecting to exampleapp ad server!");
           
        AdXmlHandler ah = new AdXmlHandler();
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // AdXmlHandler matches on local names, which only a namespace-aware parser reports
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // external entities are not resolved
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(ah);
            InputSource xmlInput = new InputSource( new StringReader(response) );
            xr.parse(xmlInput);
        } catch (Exception e) {
            // The raw reply is logged before rethrowing so a malformed response can be inspected.
            LogManager.logger.warn("TeltelinAd:fetchNewAd Ad result =" + response);
            LogManager.logger.warn("TeltelinAd:fetchNewAd parsing exception  " + e);
            throw e;
        }

        // Both values must be present and non-empty; if either is missing, the whole reply is
        // rejected.
        if (ah.getAdImage() == null || ah.getAdImage().length() == 0 || 
                ah.getAdTarget() == null || ah.getAdTarget().length() == 0) {
            throw new Exception("Couldn't get adimage and adtarget from server!");
        }
 
        imageUrl = ah.getAdImage();
        clickUrl = ah.getAdTarget();
        InputStream is = new URL(imageUrl).openStream();
        try {
            // createFromStream returns null for data it cannot decode, and that null is what the
            // image view then receives.
            drawable = Drawable.createFromStream(is, "image");
        } finally {
            is.close();
        }
    }
}
