/*
 * Keeps images keyed by URL in a shared singleton and drops entries that go unread for ten
 * minutes. Callers add images with addImage and read them with getImage, which stamps the entry's
 * access time. A timer task started by the constructor wakes each minute, copies the entries and
 * removes those whose stamp is old enough. The map is guarded by the cache's own monitor, which
 * the task also takes.
 */
package com.ixberex.lucid.application.gui;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Our custom full little image cache.<br>
 * <br>
 * We need to keep track of when an image was last accessed so we can periodically drop it from the cache.<br>
 * 
 */
public class ImageCache {
    static Logger log = Logger.getLogger(ImageCache.class);
	private Timer timer = null;
	private static ImageCache instance = null;
	Map cache = null;
	
	
	private ImageCache() {
		super();
		cache = new HashMap();
		timer = new Timer();
		// First sweep runs after one minute and then every minute, so an unread entry can last up
		// to about eleven minutes.
		timer.scheduleAtFixedRate(new QueueMonitorTask(this), 60*1000L, 60*1000L);
	}
	
	public static ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}
	
	public final synchronized void clear() {
		cache.clear();
	}
	
	public final synchronized void addImage(URL url, BufferedImage image) {
		// An existing entry for the URL is kept as is; a second image for the same URL is ignored
		// and the stamp is not refreshed.
		if (cache.containsKey(url) == false) {
			ImageCacheEntry entry = new ImageCacheEntry(this, url);
			entry.setImage(image);
			entry.setLastAccess(System.currentTimeMillis());
			cache.put(url, entry);
		}
	}
	
	public final synchronized boolean containsImage(URL url) {
		return cache.containsKey(url);
	}
	
	public final synchronized BufferedImage getImage(URL url) {
		if (cache.containsKey(url)) {
			log.debug("getImage(): cache hit: " + url);
			ImageCacheEntry entry = (ImageCacheEntry)cache.get(url);
			// A hit refreshes the stamp, so expiry counts from the last read rather than from
			// insertion.
			entry.setLastAccess(System.currentTimeMillis());
			return entry.getImage();
		} else {
			log.debug("getImage(): cache miss: " + url);
		}
		return null;
	}
	
	static class ImageCacheEntry {
	    private URL url = null;
	    private BufferedImage image = null;
	    private long lastAccess = -1;
	    
		public ImageCacheEntry(ImageCache cache, URL url) {
			super();
			this.url = url;
		}

		public final BufferedImage getImage() {
			return image;
		}

		public final void setImage(BufferedImage image) {
			this.image = image;
		}

	    public final URL getUrl() {
			return url;
		}

		public final long getLastAccess() {
			return lastAccess;
		}

		public final void setLastAccess(long lastAccess) {
			this.lastAccess = lastAccess;
		}

	}

	/**
	 * Drops entries that have not been accessed for ten minutes.
	 */
	private static class QueueMonitorTask extends TimerTask {
		private ImageCache cache = null;
		private QueueMonitorTask(ImageCache cache) {
			super();
			this.cache = cache;
		}

		@Override
		public void run() {
			long currentTime = System.currentTimeMillis();
			// The cutoff is ten minutes back: at currentTime 1,000,000 ms, entries stamped at or
			// before 400,000 ms are removed.
			long expireTime = currentTime - (1000L * 60L * 10L);
	        ImageCache.log.debug("QueueMonitorTask.run(): currentTime: " + currentTime + " expireTime: " + expireTime);
			
			List entries = new ArrayList();
			// Copying the values under the lock lets the loop check entries without holding the
			// lock for the whole sweep.
			synchronized (cache) {
				entries.addAll(cache.cache.values());
			}
			
			for (int i=0; i<entries.size(); i++) {
				ImageCacheEntry e = (ImageCacheEntry)entries.get(i);
				if (e == null) {
					continue;
				}
				
				if (e.getLastAccess() <= expireTime) {
			        ImageCache.log.debug("QueueMonitorTask.run(): expiring entry: " + e.getUrl());
					
					synchronized (cache) {
						cache.cache.remove(e.getUrl());
					}
				}
				
			}
		}
	}
}
