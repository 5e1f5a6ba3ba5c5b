/*
 * Produces 70x70 thumbnails of the images at given URLs without blocking the caller, and caches
 * them by URL. loadImage returns a cached thumbnail at once; otherwise it records the requesting
 * ImageComponent under the URL, queues the URL and returns a scaled "loading" placeholder. A
 * single background ImageThumbnailWorker thread, started by the first request and woken by
 * interrupts, drains the queue. It caches each thumbnail and passes it to every component waiting
 * on that URL. clear stops the worker and empties the cache, the queue and the waiting lists, and
 * a later loadImage starts a new worker.
 */
package com.ixberex.lucid.player.application.gui.image;

import com.ixberex.lucid.application.gui.ImageThumbnailUtils;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

//-------------------------------------------------------------------------------------------------
public class ImageLoader 
{
    //- Map containing the loaded thumbnails.
    private Map                thumbnailCache;
    //- Map containing components waiting for thumbnails to be loaded.
    private Map                pendingComponents;
    //- List of URLs waiting for thumbnail generation.
    private ArrayList          pendingUrls;
    //- Loading... image.
    private BufferedImage        loadingImage         = null;
    //- Class instance.
    private static ImageLoader    instance;
    //- Thumbnail generation background worker.
    private Runnable        worker;
    //- Thumbnail generation thread.
    private Thread            workerThread;
      
    //---------------------------------------------------------------------------------------------
    private ImageLoader(PlayerManager manager) 
    {
        thumbnailCache = Collections.synchronizedMap(new HashMap());
        pendingComponents = Collections.synchronizedMap(new HashMap());
        pendingUrls = new ArrayList();
        // The placeholder is scaled to the same 70x70 box as the thumbnails.
        loadingImage = toBufferedImage(ImageThumbnailUtils.scaleImage(manager.getLanguageIcon("ImageThumbnailLoader_loading_media_icon").getImage(),70,70));
    }

    //---------------------------------------------------------------------------------------------
    public static ImageLoader getInstance(PlayerManager manager) 
    {
        // Created lazily on the first call, so the first manager decides the placeholder. Later
        // calls return the same instance and ignore their argument.
        if (instance == null) 
        {
            instance = new ImageLoader(manager);
        }
        return instance;
    }

    //---------------------------------------------------------------------------------------------
    public synchronized void clear() 
    {
        // Stop worker.
        if (worker != null && workerThread != null) 
        {
            ((ImageThumbnailWorker) worker).setStopRequested(true);
            // Wakes the worker from its sleep, as loadImage does, so the wait below is short.
            workerThread.interrupt();
            
            // Checks once a second until the worker thread has ended. InterruptedException is
            // ignored, so clear keeps waiting.
            while (workerThread.isAlive()) 
            {
                try 
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) 
                {
                }
            }
            
            // With both fields null, the next loadImage starts a fresh worker instead of
            // interrupting an ended thread.
            worker = null;
            workerThread = null;
        }
                
        // Clear thumbnail cache and pending components map.
        pendingComponents.clear();
        pendingUrls.clear();
        thumbnailCache.clear();
    }
    
    //---------------------------------------------------------------------------------------------
    public BufferedImage loadImage(URL url, ImageComponent component) 
    {
        // A cache hit returns the finished thumbnail and registers nothing.
        if (thumbnailCache.containsKey(url)) 
        {
            return (BufferedImage) thumbnailCache.get(url);
        }
            
        // Holding this lock makes the check-then-add one step. A second request for a URL that is
        // already waiting only joins its list, so that URL is queued and generated once.
        synchronized (pendingComponents) 
        {
            if (pendingComponents.containsKey(url)) 
            {
                ((ArrayList) pendingComponents.get(url)).add(component);
            }
            else 
            {
                ArrayList list = new ArrayList();
                list.add(component);
                pendingComponents.put(url, list);
                synchronized (pendingUrls) 
                {
                    pendingUrls.add(url);
                }
                // A running worker is interrupted to cut short its 5-second sleep; otherwise, a
                // worker and its thread are created and started.
                if (worker != null && workerThread != null) 
                {
                    workerThread.interrupt();
                }
                else 
                {
                    worker = new ImageThumbnailWorker(this);
                    workerThread = new Thread(worker);
                    workerThread.start();
                }
            }
        }
        
        // The component gets the real thumbnail later through setImage, called on the worker
        // thread.
        return loadingImage;
    }
    
    //- Background worker that takes care of generating thumbnail images.
    //=============================================================================================
    private static class ImageThumbnailWorker implements Runnable 
    {
        private final ImageLoader    loader;
        /**
         * Written by clear from another thread and read at the top of each pass of run.
         */
        private boolean                    stopRequested;
        
        private ImageThumbnailWorker(ImageLoader loader) 
        {
            this.loader = loader;
            this.stopRequested = false;
        }
        
        //-----------------------------------------------------------------------------------------
        public void run() 
        {
            while (!stopRequested) 
            {
                // Drains the whole queue before sleeping; URLs added meanwhile are picked up in
                // the same drain.
                while (loader.getPendingUrls().size() > 0) 
                {
                    // Generate thumbnail.
                    URL url;
                    // The lock is held only for the removal, so loadImage can queue new URLs while
                    // a thumbnail is being generated.
                    synchronized (loader.getPendingUrls()) 
                    {
                        url = (URL) loader.getPendingUrls().remove(0);
                    }
                    // If getThumbnail returns null, toBufferedImage keeps it null, and components
                    // receive null.
                    BufferedImage image = toBufferedImage(ImageThumbnailUtils.getThumbnail(url, 70, 70));
                    // Cached before the components are notified, so a later loadImage for this URL
                    // gets it from the cache.
                    loader.getThumbnailCache().put(url, image);
                        
                    // Reload components.
                    synchronized (loader.getPendingComponents()) 
                    {
                        // Removing the list ends the waiting state for this URL, so every
                        // component registered up to this point is notified exactly once.
                        ArrayList list = (ArrayList) loader.getPendingComponents().remove(url);
                        for (int i = 0; i < list.size(); i++) 
                        {
                            ImageComponent component = (ImageComponent) list.get(i);
                            component.setImage(image);
                        }
                    }
                }
                    
                try 
                {
                    // Sleeps 5 seconds between passes; an interrupt ends the sleep early and the
                    // loop checks the stop flag and the queue again.
                    Thread.sleep(5000);
                }
                catch (InterruptedException e) 
                {
                }
            }
        }
        
        //-----------------------------------------------------------------------------------------
        public void setStopRequested(boolean stopRequested) 
        {
            this.stopRequested = stopRequested;
        }   
    }  
    
    //- The image drawn into a BufferedImage, or null for none; an ImageIcon waits until a scaled
    //- image has been produced.
    private static BufferedImage toBufferedImage(Image image)
    {
        // null is returned as null, and a BufferedImage is returned as it is, without copying.
        if (image == null || image instanceof BufferedImage)
        {
            return (BufferedImage) image;
        }
        ImageIcon icon = new ImageIcon(image);
        // Math.max keeps each size at least 1, since a BufferedImage cannot be created with a zero
        // or negative width or height.
        BufferedImage buffered = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
        buffered.getGraphics().drawImage(icon.getImage(), 0, 0, null);
        return buffered;
    }

    //-  Accesor method for the pending urls list.
    private ArrayList getPendingUrls()
    {
        return pendingUrls;
    }

    //-  Accesor method for the thumbnail cache map.
    private Map getThumbnailCache()
    {
        return thumbnailCache;
    }

    //-  Accesor method for the pending components.
    private Map getPendingComponents()
    {
        return pendingComponents;
    }


}
