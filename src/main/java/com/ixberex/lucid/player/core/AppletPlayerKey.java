package com.ixberex.lucid.player.core;

import com.ixberex.CBITException;
import com.ixberex.core.task.TaskMetrics;
import com.ixberex.core.util.Io;
import com.ixberex.lucid.core.io.key.CoreKeyReader;
import com.ixberex.lucid.core.io.score.DependencyScoreReader;
import com.ixberex.lucid.core.io.score.FilterScoreReader;
import com.ixberex.lucid.core.io.score.NormalScoreReader;
import com.ixberex.lucid.core.util.IOUtils;
import com.ixberex.lucid.core.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * Loads a key either from the local file system (file URLs) or over HTTP, always from the compiled
 * .lkc4 layout; the .data, .sco, .fil and .dep files sit beside the key rather than in a Data
 * subdirectory.
 */
public class AppletPlayerKey extends PlayerKey {
   private static Logger logger = Logger.getLogger(AppletPlayerKey.class);

	/**
	 * Constructor
	 */
	public AppletPlayerKey() {
		
	}

   /**
	 * Releases all resources associated with this key.
	 */
   public void release() {
      // The directory fields are cleared in the finally block so they end up null even when
      // clearKeyData throws.
      try {
         clearKeyData();
      }
      finally {
         keyFile = null;
         keyDirectory = null;
         dataDirectory = null;
         mediaDirectory = null;
         resourceDirectory = null;
      }
   }

	/**
	 * Opens and reads the specified (.lkc4) file.  A file URL is read from disk,
    * any other URL is read over HTTP.
	 *
	 * @param keyURL	string URL of the key file to read
	 * @throws CBITException
	 */
	public void openKey(URL keyURL, TaskMetrics metrics) throws CBITException, InterruptedException {
      // keyURL is dereferenced here before any check, so a null URL raises NullPointerException
      // rather than a CBITException.
      logger.debug("openKey(): keyURL: " + keyURL.toString());

      // Only CBITException is caught and wrapped; InterruptedException and runtime exceptions pass
      // through unchanged.
      try {
			this.keyUrl = keyURL;

         //*** initial values
         locale = Locale.getDefault();
         // Cached data and any previously loaded key are dropped before the new key is read, so a
         // failed open leaves no data from the old key behind.
         cachedData = null;
         clearKeyData();
			// The raw path is kept as a fallback if decoding fails, so percent-escapes such as %20
			// would then stay in the file name.
			String fileName = keyURL.getFile();

			try {
				// The URL path is percent-decoded so a name like "My%20Key.lkc4" becomes "My
				// Key.lkc4" before it is used as a File path.
				fileName = URLDecoder.decode(keyURL.getFile().replace("+", "%2B"),"UTF-8");
			} catch (UnsupportedEncodingException e) {

			}

         File keyFile = new File(fileName);
         // Only the extension of the decoded name is checked; the file itself is not opened here,
         // so existence problems surface later in the readers.
         String keyFileExtension = Io.getFileExtension(keyFile);
         // The comparison is exact and case-sensitive, so "KEY.LKC4" is rejected.
         if (!keyFileExtension.equals("lkc4")) {
            // prepare and throw exception
            String msg = "Invalid keyFileExtension: " + keyFileExtension;
            logger.error("openKey(): " + msg);
            throw new CBITException(msg);
         }

         // read and set key data
         if(keyURL.getProtocol().equals("file"))
			   this.openCompiledKeyFile(keyFile, metrics);
         else
            this.openCompiledKeyUrl(keyURL, metrics);

         // update key open status
         refreshFilterSets();
		} catch (CBITException e) {
         logger.error("openKey(): Exception: " + e.toString());
         // rethrow exception
			throw new CBITException("Error occured opening key: " + keyURL + " :", e);
		}
	}

	/**
	 * Opens and reads the specified (.lkc4) file.
	 * 
	 * @param keyFile the compiled key file to open
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws CBITException if an error occurs opening the file.
	 * @throws InterruptedException if the task is cancelled
	 */
	public void openCompiledKeyFile(File keyFile, TaskMetrics metrics) throws CBITException, InterruptedException {
      // Any failure, including a runtime exception from a reader, resets the directory fields so
      // the key never keeps a half-set location.
      try {
         metrics.addTimedOperation("Opening Key Data Files", 10);

         // set the key file
         this.keyFile = keyFile;
         // set key directory
         keyDirectory = new File(Io.getParentPath(keyFile));
         // set data directory
         dataDirectory = keyDirectory;
         // set media directory
         mediaDirectory = new File(keyDirectory, "Media");
         // set resource directory
         resourceDirectory = new File(keyDirectory, "Resource");

         // get the  file and directory path with no extension
         File fileNoExt = new File(dataDirectory + File.separator + Io.getFileNameWithoutExtension(keyFile));
         // The four data files share the key's base name and are read in a fixed order: key data
         // first, then normal, filter and dependency scores, so the later readers see the key data
         // already loaded.
         File data = new File(fileNoExt + ".data");
         this.readCompiledKeyDataFile(data, metrics);
         File sco = new File(fileNoExt + ".sco");
         this.readScoreDataFile(sco, metrics);
         File fil = new File(fileNoExt + ".fil");
         this.readFilterScoreDataFile(fil, metrics);
         File dep = new File(fileNoExt + ".dep");
         this.readDependencyScoreDataFile(dep, metrics);

         // Locale data is read only after all four files are loaded, and the key is marked open
         // only when everything succeeded.
         readLocaleSettings();
         readFontSettings();
         setKeyOpen();
		} catch (Exception e) {
         // InterruptedException is also caught here by the Exception clause and rethrown wrapped
         // in CBITException.
         logger.error("openCompiledKey(): Exception: " + e.toString());
         // set state to initial values
         this.keyFile = null;
         keyDirectory = null;
         dataDirectory = null;
         mediaDirectory = null;
         resourceDirectory = null;
        
         // rethrow exception
			throw new CBITException("Error opening key: " + keyFile, e);
		}
	}
	
	/**
	 * Opens and reads data for the key specified in the parsedPathName from
	 * Url
	 * 
	 * @param keyUrl the Url of the .lkc4 file
	 * @param metrics a task metrics object used to monitor progress
	 * @throws CBITException      if an error occurs opening the file.
	 * @throws InterruptedException if the task is cancelled
	 */
	public void openCompiledKeyUrl(URL keyUrl, TaskMetrics metrics)
		throws CBITException, InterruptedException {
		// The key URL is probed with a GET first; an unreachable URL or a non-200 reply becomes
		// IllegalArgumentException rather than CBITException.
		if (keyUrlExists(keyUrl)) {
			try {
				metrics.addTimedOperation("Opening Key Data Files", 10);
				
				// set the key file
				keyFile = new File(keyUrl.getFile());
				// set key directory
				keyDirectory = new File(Io.getParentPath(keyFile));
				// set data directory
				dataDirectory = keyDirectory;
				// set media directory
				mediaDirectory = new File(keyDirectory, "Media");
				// set resource directory
				resourceDirectory = new File(keyDirectory, "Resource");

				// get the  file and directory path with no extension
				String dataFilePathname = Io.getFileNameWithoutExtension(keyFile) + ".data";
				// Only the base names are built here; the full URLs are formed below relative to
				// the key URL.
				String scoreFilePathname = Io.getFileNameWithoutExtension(keyFile) + ".sco";
				String filterScoreFilePathname = Io.getFileNameWithoutExtension(keyFile) + ".fil";
				String dependencyScoreFilePathname = Io.getFileNameWithoutExtension(keyFile) + ".dep";
				
				// Get the key data using http
				logger.debug("openCompiledKey(): reading key data...");
				// Each of the four remote reads reports 30 to the metrics, while the local path
				// reports 20 per file.
				metrics.addTimedOperation("Reading Key Data", 30);
				{
					// The data files are fetched from a folder named after the key without its
					// extension, e.g. ".../Keys/Frogs.lkc4" gives ".../Keys/Frogs/Frogs.data".
					String dataFileUrl = 
						keyUrl.toString().substring(0, keyUrl.toString().lastIndexOf('.')) 
						+ "/" + dataFilePathname;
					URL url = new URL(Io.encodeSpaces(dataFileUrl));
					HttpURLConnection connection = (HttpURLConnection)url.openConnection();
					connection.connect();
					InputStream is = null;
					// Each remote file must be a zip whose first entry has the exact expected
					// name; other entries are not searched, unlike the local path, which looks the
					// entry up by name.
					ZipInputStream zis = new ZipInputStream(connection.getInputStream());
					try {
					ZipEntry entry = zis.getNextEntry();
					// A missing or differently named first entry is an error here, whereas the
					// local reader silently skips a zip without the entry.
					if ((entry != null) && (entry.getName().equals("key.data"))) {
						is = zis;
					} else {
						throw new CBITException("Key Data File does not contain the expected Key Data: " + url);
					}
					CoreKeyReader r = new CoreKeyReader(this);
					r.readData(is);
					// The stream is closed whether or not the reader succeeds.
					} finally {
						zis.close();
					}
				}

				// Get the score data using http
				logger.debug("openCompiledKey(): reading score data...");
				// Score data is read after key data because the score reader fills the same key
				// object.
				metrics.addTimedOperation("Reading Score Data", 30);
				{
					String dataFileUrl = 
						keyUrl.toString().substring(0, keyUrl.toString().lastIndexOf('.')) 
						+ "/" + scoreFilePathname;
					URL url = new URL(Io.encodeSpaces(dataFileUrl));
					HttpURLConnection connection = (HttpURLConnection)url.openConnection();
					connection.connect();
					InputStream is = null;
					ZipInputStream zis = new ZipInputStream(connection.getInputStream());
					try {
					ZipEntry entry = zis.getNextEntry();
					if ((entry != null) && (entry.getName().equals("normal.sco"))) {
						is = zis;
					} else {
						throw new CBITException("Scores Data File does not contain the expected Score Data: " + url);
					}
					NormalScoreReader r = new NormalScoreReader(this);
					r.readData(is);
					} finally {
						zis.close();
					}
				}
			
				// Get the filter score data using http
				logger.debug("openCompiledKey(): reading filter score data...");
				metrics.addTimedOperation("Reading Filter Score Data", 30);
				{
					String dataFileUrl = 
						keyUrl.toString().substring(0, keyUrl.toString().lastIndexOf('.')) 
						+ "/" + filterScoreFilePathname;
					URL url = new URL(Io.encodeSpaces(dataFileUrl));
					HttpURLConnection connection = (HttpURLConnection)url.openConnection();
					connection.connect();
					InputStream is = null;
					ZipInputStream zis = new ZipInputStream(connection.getInputStream());
					try {
					ZipEntry entry = zis.getNextEntry();
					if ((entry != null) && (entry.getName().equals("filter.sco"))) {
						is = zis;
					} else {
						throw new CBITException("Filter Scores Data File does not contain the expected Filter Score Data: " + url);
					}
					FilterScoreReader r = new FilterScoreReader(this);
					r.readData(is);
					} finally {
						zis.close();
					}
				}
			
				// Get the dependency data using http
				logger.debug("openCompiledKey(): reading dependency score data...");
				metrics.addTimedOperation("Reading Dependency Score Data", 30);
				{
					String dataFileUrl = 
						keyUrl.toString().substring(0, keyUrl.toString().lastIndexOf('.')) 
						+ "/" + dependencyScoreFilePathname;
					URL url = new URL(Io.encodeSpaces(dataFileUrl));
					HttpURLConnection connection = (HttpURLConnection)url.openConnection();
					connection.connect();
					InputStream is = null;
					ZipInputStream zis = new ZipInputStream(connection.getInputStream());
					try {
					ZipEntry entry = zis.getNextEntry();
					if ((entry != null) && (entry.getName().equals("dependency.sco"))) {
						is = zis;
					} else {
						throw new CBITException("Dependency Scores Data File does not contain the expected Dependency Score Data: " + url);
					}
					DependencyScoreReader r = new DependencyScoreReader(this);
					r.readData(is);
					} finally {
						zis.close();
					}
				}

				logger.debug("openCompiledKey(): reading locale data...");
				// Locale data is read and the key marked open only after all four remote files
				// have been read.
				readLocaleSettings();
				readFontSettings();
				setKeyOpen();
			} catch (Exception e) {
				logger.error("openCompiledKey(): Exception: " + e.toString());
				// The stack trace is printed in addition to the log entry before the exception is
				// wrapped and rethrown.
				e.printStackTrace();

				// set state to initial values
				keyFile = null;
				keyDirectory = null;
				dataDirectory = null;
				mediaDirectory = null;
				resourceDirectory = null;

				// rethrow exception
				throw new CBITException("Error occured opening key: " + keyUrl + ":", e);
			}
		} else {
			throw new IllegalArgumentException("Key URL does not exist or is null: " + keyUrl);		
		}
	}

	/**
	 * Reads the key data from the specified compiled key data file.
	 * 
	 * @param keyDataFile the key data file to read
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws CBITException if the data cannot be read
	 */
	private void readCompiledKeyDataFile(File keyDataFile, TaskMetrics metrics) throws CBITException {
		InputStream keyDataStream = null;
		ZipFile keyDataZipFile = null;
		try {
			// The entry stream and the ZipFile are both closed in the finally block.
			keyDataZipFile = new ZipFile(keyDataFile);
			ZipEntry keyDataZipEntry = keyDataZipFile.getEntry("key.data");
			// A zip without a "key.data" entry is skipped without error, leaving the key with no
			// key data.
			if (keyDataZipEntry != null) {
				keyDataStream = keyDataZipFile.getInputStream(keyDataZipEntry);
				readCompiledKeyData(keyDataStream, metrics);
			}
		} catch (Exception e) {
			throw new CBITException("Error reading compiled key data from: " + keyDataFile, e);
		} finally {
			// closeQuietly receives null when the entry was missing or opening the zip failed.
			IOUtils.closeQuietly(keyDataStream);
			IOUtils.closeQuietly(keyDataZipFile);
		}
	}

	/**
	 * Reads the compiled key data contained within the specified stream.
	 * 
	 * @param keyDataStream the stream containing the compiled key data
	 * @param metrics a task metrics object used to monitor progress 
	 */
	private void readCompiledKeyData(InputStream keyDataStream, TaskMetrics metrics) throws Exception {
		metrics.addTimedOperation("Reading key data", 20);
		CoreKeyReader r = new CoreKeyReader(this);
		r.readData(keyDataStream);
	}

	/**
	 * Reads the score data from the specified score data file.
	 * 
	 * @param scoreDataFile the score data file to read
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws CBITException if the data cannot be read
	 */
	private void readScoreDataFile(File scoreDataFile, TaskMetrics metrics) throws CBITException {
		InputStream scoreDataStream = null;
		ZipFile scoreDataZipFile = null;
		try {
			scoreDataZipFile = new ZipFile(scoreDataFile);
			// A missing "normal.sco" entry is skipped silently, as with the key data entry.
			ZipEntry scoreDataZipEntry = scoreDataZipFile.getEntry("normal.sco");
			if (scoreDataZipEntry != null) {
				scoreDataStream = scoreDataZipFile.getInputStream(scoreDataZipEntry);
				readScoreData(scoreDataStream, metrics);
			}
		} catch (Exception e) {
			throw new CBITException("Error reading score data from: " + scoreDataFile, e);
		} finally {
			IOUtils.closeQuietly(scoreDataStream);
			IOUtils.closeQuietly(scoreDataZipFile);
		}
	}

	/**
	 * Reads the score data contained within the specified stream.
	 * 
	 * @param scoreDataStream the stream containing the score data
	 * @param metrics a task metrics object used to monitor progress 
	 */
	private void readScoreData(InputStream scoreDataStream, TaskMetrics metrics) throws Exception {
		metrics.addTimedOperation("Reading score data", 20);
		NormalScoreReader r = new NormalScoreReader(this);
		r.readData(scoreDataStream);
	}

	/**
	 * Reads the filter score data from the specified filter score data file.
	 * 
	 * @param filterScoreDataFile the filter score data file to read
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws CBITException if the data cannot be read
	 */
	private void readFilterScoreDataFile(File filterScoreDataFile, TaskMetrics metrics) throws CBITException {
		InputStream filterScoreDataStream = null;
		ZipFile filterScoreDataZipFile = null;
		try {
			filterScoreDataZipFile = new ZipFile(filterScoreDataFile);
			// A missing "filter.sco" entry is skipped silently.
			ZipEntry filterScoreDataZipEntry = filterScoreDataZipFile.getEntry("filter.sco");
			if (filterScoreDataZipEntry != null) {
				filterScoreDataStream = filterScoreDataZipFile.getInputStream(filterScoreDataZipEntry);
				readFilterScoreData(filterScoreDataStream, metrics);
			}
		} catch (Exception e) {
			throw new CBITException("Error reading filter score data from: " + filterScoreDataFile, e);
		} finally {
			IOUtils.closeQuietly(filterScoreDataStream);
			IOUtils.closeQuietly(filterScoreDataZipFile);
		}
	}

	/**
	 * Reads the filter score data contained within the specified stream.
	 * 
	 * @param filterScoreDataStream the stream containing the filter score data
	 * @param metrics a task metrics object used to monitor progress 
	 */
	private void readFilterScoreData(InputStream filterScoreDataStream, TaskMetrics metrics) throws Exception {
		metrics.addTimedOperation("Reading filter score data", 20);
		FilterScoreReader r = new FilterScoreReader(this);
		r.readData(filterScoreDataStream);
	}

	/**
	 * Reads the dependency score data from the specified dependency score data file.
	 * 
	 * @param dependencyScoreDataFile the dependency score data file to read
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws CBITException if the data cannot be read
	 */
	private void readDependencyScoreDataFile(File dependencyScoreDataFile, TaskMetrics metrics) throws CBITException {
		InputStream dependencyScoreDataStream = null;
		ZipFile dependencyScoreDataZipFile = null;
		try {
			dependencyScoreDataZipFile = new ZipFile(dependencyScoreDataFile);
			// A missing "dependency.sco" entry is skipped silently.
			ZipEntry dependencyScoreDataZipEntry = dependencyScoreDataZipFile.getEntry("dependency.sco");
			if (dependencyScoreDataZipEntry != null) {
				dependencyScoreDataStream = dependencyScoreDataZipFile.getInputStream(dependencyScoreDataZipEntry);
				readDependencyScoreData(dependencyScoreDataStream, metrics);
			}
		} catch (Exception e) {
			throw new CBITException("Error reading dependency score data from: " + dependencyScoreDataFile, e);
		} finally {
			IOUtils.closeQuietly(dependencyScoreDataStream);
			IOUtils.closeQuietly(dependencyScoreDataZipFile);
		}
	}

	/**
	 * Reads the dependency score data contained within the specified stream.
	 * 
	 * @param dependencyScoreDataStream the stream containing the dependency score data
	 * @param metrics a task metrics object used to monitor progress 
	 */
	private void readDependencyScoreData(InputStream dependencyScoreDataStream, TaskMetrics metrics) throws Exception {
		metrics.addTimedOperation("Reading dependency score data", 20);
		DependencyScoreReader r = new DependencyScoreReader(this);
		r.readData(dependencyScoreDataStream);
	}

	/**
	 * Checks whether the key URL answers a GET request with HTTP 200.
	 * 
	 * @param keyUrl the key URL to check
	 * @return true if the key URL is reachable
	 */
	private boolean keyUrlExists(URL keyUrl) {
		try {
			// The URL is passed through Io.cleanUrl before probing, so the checked address may
			// differ from the one later used to fetch the data.
			URL cleanUrl = Io.toValidUrl(keyUrl);
			logger.debug("keyUrlExists(): cleanUrl: " + cleanUrl);
			HttpURLConnection connection = (HttpURLConnection)cleanUrl.openConnection();
			try {
				connection.setRequestMethod("GET");
				// Any status other than exactly 200, including redirects, counts as not existing.
				if (connection.getResponseCode() != 200) {
					return false;
				}
				return true;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			logger.error("keyUrlExists(): Exception: " + e.toString());
			return false;
		}
	}

	/**
	 * Returns the media path.
	 * 
	 * @return the media path
	 */
	public String getMediaPath() {
	   // The media folder sits under the key's extensionless folder, e.g. ".../Frogs.lkc4" gives
	   // ".../Frogs/Media/".
	   return Io.getUrlWithEncodedPath(keyUrl) + "/Media/";
	}

   /**
    * Returns the key title.
    *
    * @return the key title
    */
   public String getTitle() {
      // get key title
      StringBuffer buf = new StringBuffer();
      // A missing or blank title yields an empty string, never null; a present title is trimmed.
      Object o = properties.get("key_title");
      if ((o != null) && (StringUtils.isNotBlank(o.toString()))) {
         buf.append(o.toString().trim());
      }
      return buf.toString();
   }

	/**
	 * @see com.ixberex.lucid.player.core.PlayerKey#getMediaTruePath(java.lang.String)
	 */
	public String getMediaTruePath(String fileName) {
		if(fileName.startsWith("http://") || fileName.startsWith("https://")) {
			return fileName;
		}
		else {
			// Relative names are resolved under the same Media folder that getMediaPath returns,
			// then normalized.
			return Io.encodeSpaces(Io.getUrlWithEncodedPath(keyUrl) + "/Media/" + fileName);
		}
	}
}
