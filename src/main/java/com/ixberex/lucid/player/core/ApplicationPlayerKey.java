package com.ixberex.lucid.player.core;

import com.ixberex.CBITException;
import com.ixberex.core.task.TaskMetrics;
import com.ixberex.core.util.Io;
import com.ixberex.lucid.core.io.DataException;
import com.ixberex.lucid.core.io.key.CoreKeyReader;
import com.ixberex.lucid.core.io.score.DependencyScoreReader;
import com.ixberex.lucid.core.io.score.FilterScoreReader;
import com.ixberex.lucid.core.io.score.NormalScoreReader;
import com.ixberex.lucid.core.util.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * Loads a key from the local file system, either a directory key (.lk4) whose data files are in a
 * Data subdirectory or a compiled key (.lkc4) whose data files sit beside it.
 */
public class ApplicationPlayerKey extends PlayerKey {
	private static Logger logger = Logger.getLogger(ApplicationPlayerKey.class);

	/**
	 * Constructor
	 */
	public ApplicationPlayerKey() {
		
	}

   /**
	 * @see com.ixberex.lucid.player.core.PlayerKey#release()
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
	 * @see com.ixberex.lucid.player.core.PlayerKey#getMediaPath()
	 */
	public String getMediaPath() {
		try {
			return getMediaDirectory().toURL().toString();
		} catch (MalformedURLException e) {
		}
		// Reached only when the URL conversion fails; the plain path is returned.
		return getMediaDirectory().getPath();
	}

	/**
	 * @see com.ixberex.lucid.player.core.PlayerKey#getMediaTruePath(java.lang.String)
	 */
	public String getMediaTruePath(String fileName) {
		if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
			return fileName;
		} else {
			try {
				return new File(getMediaDirectory(), fileName).toURL().toString();
			} catch (MalformedURLException e) {
				logger.error("getMediaTruePath(): Exception: " + e.toString());
				// On failure the bare file name is returned, so callers may receive a relative
				// name.
				return fileName;
			}
		}
	}
	
	/**
	 * Opens and reads the specified key file.  This method will call the appropriate
    * subroutine based on the type of key file specified (.lk4 or .lkc4).
	 *
	 * @param keyURL	string URL of the key file to read
	 * @throws CBITException
	 */
	public void openKey(URL keyURL, TaskMetrics metrics) throws CBITException, InterruptedException {
      logger.debug("openKey(): keyURL: " + keyURL.toString());

      // Only CBITException is wrapped; InterruptedException propagates unchanged to the caller.
      try {
			this.keyUrl = keyURL;

         //*** initial values
         locale = Locale.getDefault();
         // Previous key data and cached data are dropped before the new key is read.
         cachedData = null;
         clearKeyData();
         String fileName = keyURL.getFile();

			try {
				// The URL path is percent-decoded so escaped characters such as %20 match the real
				// file name; if decoding fails the raw path is kept.
				fileName = URLDecoder.decode(keyURL.getFile().replace("+", "%2B"),"UTF-8"); 
			} catch (UnsupportedEncodingException e) {

			} 

			File keyFile = new File(fileName);
         String keyFileExtension = Io.getFileExtension(keyFile);
         // The extension decides the layout; matching is exact and case-sensitive, so any other
         // extension is rejected.
         if (keyFileExtension.equals("lk4")) {
            // read and set key data
            this.openDirectoryKey(keyFile, metrics);
         }
         else if (keyFileExtension.equals("lkc4")) {
            // read and set key data
            this.openCompiledKeyFile(keyFile, metrics);
         }
         else {
            // prepare and throw exception
            String msg = "Invalid keyFileExtension: " + keyFileExtension;
            logger.error("openKey(): " + msg);
            throw new CBITException(msg);
         }

         // update key open status
         refreshFilterSets();
		}
		catch (CBITException e) {
         logger.error("openKey(): Exception: " + e.toString());
         // rethrow exception
			throw new CBITException("Error occured opening key: " + keyURL + " :", e);
		}
	}

	/**
	 * Opens and reads the specified (directory-based) key directory.
	 * 
	 * @param keyFile the directory-based key file to open 
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws CBITException if an error occurs opening the file.
	 */
	private void openDirectoryKey(File keyFile, TaskMetrics metrics) throws CBITException, InterruptedException {
   	// Only CBITException triggers the reset below; a runtime exception from a reader would leave
   	// the directory fields set.
   	try {
         metrics.addTimedOperation("Preparing to read key data", 10);

         // set the key file
	      this.keyFile = keyFile;
         // set key directory
	      keyDirectory = new File(Io.getParentPath(keyFile));
         // set data directory
         dataDirectory = new File(keyDirectory, "Data");
         // set media directory
         mediaDirectory = new File(keyDirectory, "Media");
         // set resource directory
         resourceDirectory = new File(keyDirectory, "Resource");

         // get the  file and directory path with no extension
         File fileNoExt = new File(dataDirectory + File.separator + Io.getFileNameWithoutExtension(keyFile));
         // The four files are read in a fixed order, key data before the score files, all from the
         // Data subdirectory under the key's base name.
         File data = new File(fileNoExt + ".data");
         this.readKeyDataFile(data, metrics);
         File sco = new File(fileNoExt + ".sco");
         this.readScoreDataFile(sco, metrics);
         File fil = new File(fileNoExt + ".fil");
         this.readFilterScoreDataFile(fil, metrics);
         File dep = new File(fileNoExt + ".dep");
         this.readDependencyScoreDataFile(dep, metrics);
         
         // read and set the locale
         readLocaleSettings();
         readFontSettings();
         // update key open status
         setKeyOpen();
		}
		catch (CBITException e) {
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
	 * Opens and reads the specified (.lkc4) file.
	 * 
	 * @param keyFile the compiled key file to open
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws CBITException if an error occurs opening the file.
	 */
	private void openCompiledKeyFile(File keyFile, TaskMetrics metrics) throws CBITException, InterruptedException {
   	// As in openDirectoryKey, only CBITException resets the directory fields.
   	try {
         metrics.addTimedOperation("Preparing to read key data", 10);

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
			// Same order as the directory layout, but the files are read from the key's own
			// directory.
			File data = new File(fileNoExt + ".data");
         this.readCompiledKeyDataFile(data, metrics); 
         File sco = new File(fileNoExt + ".sco");
         this.readScoreDataFile(sco, metrics);
         File fil = new File(fileNoExt + ".fil");
         this.readFilterScoreDataFile(fil, metrics);
         File dep = new File(fileNoExt + ".dep");
         this.readDependencyScoreDataFile(dep, metrics);
         
   	   // read and set the locale
   	   readLocaleSettings();
   	   readFontSettings();
   	   // update key open status
   	   setKeyOpen();
		}
		catch (CBITException e) {
			// set state to initial values
      	this.keyFile = null;
      	keyDirectory = null;
         dataDirectory = null;
      	mediaDirectory = null;
      	resourceDirectory = null;

         // rethrow exception
			throw new CBITException("Error opening key: " + keyFile + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Reads the key data from the specified key data file.
	 * 
	 * @param keyDataFile the key data file to read
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws CBITException
	 * @throws InterruptedException
	 */
	private void readKeyDataFile(File keyDataFile, TaskMetrics metrics) throws CBITException, InterruptedException {
		// Cancellation is checked before each file is opened, so an interrupted task stops between
		// files rather than in the middle of one.
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
      }
		InputStream keyDataStream = null;;
		ZipFile keyDataZipFile = null;
		try {
			// The ZipFile and the entry stream are both closed in the finally block.
			keyDataZipFile = new ZipFile(keyDataFile);
			ZipEntry keyDataZipEntry = keyDataZipFile.getEntry("key.data");
			// A zip without a "key.data" entry is skipped without error.
			if (keyDataZipEntry != null) {
				keyDataStream = keyDataZipFile.getInputStream(keyDataZipEntry);
				readKeyData(keyDataStream, metrics);
			}
		} catch (Exception e) {
			// This wraps reader and zip errors; InterruptedException from the check above is
			// thrown before the try and is not wrapped.
			throw new CBITException("Error reading key data from: " + keyDataFile, e);
		} finally {
			IOUtils.closeQuietly(keyDataStream);
			IOUtils.closeQuietly(keyDataZipFile);
		}
	}

	/**
	 * Reads the key data contained within the specified stream
	 * 
	 * @param keyDataStream the stream containing the key data
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws DataException
	 */
	private void readKeyData(InputStream keyDataStream, TaskMetrics metrics) throws DataException {
		// Each local file read reports 20 to the metrics.
		metrics.addTimedOperation("Reading key data", 20);
		CoreKeyReader r = new CoreKeyReader(this);
		r.readData(keyDataStream);
	}

	/**
	 * Reads the key data from the specified compiled key data file.
	 * 
	 * @param keyDataFile the key data file to read
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws CBITException
	 * @throws InterruptedException
	 */
	private void readCompiledKeyDataFile(File keyDataFile, TaskMetrics metrics) throws CBITException, InterruptedException {
		// Cancellation is checked before the compiled key data file is opened.
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
      }
		InputStream keyDataStream = null;;
		ZipFile keyDataZipFile = null;
		try {
			keyDataZipFile = new ZipFile(keyDataFile);
			ZipEntry keyDataZipEntry = keyDataZipFile.getEntry("key.data");
			// A missing "key.data" entry is skipped silently.
			if (keyDataZipEntry != null) {
				keyDataStream = keyDataZipFile.getInputStream(keyDataZipEntry);
				readCompiledKeyData(keyDataStream, metrics);
			}
		} catch (Exception e) {
			throw new CBITException("Error reading compiled key data from: " + keyDataFile, e);
		} finally {
			IOUtils.closeQuietly(keyDataStream);
			IOUtils.closeQuietly(keyDataZipFile);
		}
	}

	/**
	 * Reads the compiled key data contained within the specified stream.
	 * 
	 * @param keyDataStream the stream containing the compiled key data
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws DataException
	 */
	private void readCompiledKeyData(InputStream keyDataStream, TaskMetrics metrics) throws DataException {
		metrics.addTimedOperation("Reading key data", 20);
		CoreKeyReader r = new CoreKeyReader(this);
		r.readData(keyDataStream);
	}

	/**
	 * Reads the score data from the specified score data file.
	 * 
	 * @param scoreDataFile the score data file to read
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws CBITException
	 * @throws InterruptedException
	 */
	private void readScoreDataFile(File scoreDataFile, TaskMetrics metrics) throws CBITException, InterruptedException {
		// Cancellation is checked before the score file is opened.
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
      }
		InputStream scoreDataStream = null;;
		ZipFile scoreDataZipFile = null;
		try {
			scoreDataZipFile = new ZipFile(scoreDataFile);
			ZipEntry scoreDataZipEntry = scoreDataZipFile.getEntry("normal.sco");
			// A missing "normal.sco" entry is skipped silently.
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
	 * @throws DataException
	 */
	private void readScoreData(InputStream scoreDataStream, TaskMetrics metrics) throws DataException {
		metrics.addTimedOperation("Reading score data", 20);
		NormalScoreReader r = new NormalScoreReader(this);
		r.readData(scoreDataStream);
	}

	/**
	 * Reads the filter score data from the specified filter score data file.
	 * 
	 * @param filterScoreDataFile the filter score data file to read
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws CBITException
	 * @throws InterruptedException
	 */
	private void readFilterScoreDataFile(File filterScoreDataFile, TaskMetrics metrics) throws CBITException, InterruptedException {
		// Cancellation is checked before the filter score file is opened.
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
      }
		InputStream filterScoreDataStream = null;;
		ZipFile filterScoreDataZipFile = null;
		try {
			filterScoreDataZipFile = new ZipFile(filterScoreDataFile);
			ZipEntry filterScoreDataZipEntry = filterScoreDataZipFile.getEntry("filter.sco");
			// A missing "filter.sco" entry is skipped silently.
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
	 * @throws DataException
	 */
	private void readFilterScoreData(InputStream filterScoreDataStream, TaskMetrics metrics) throws DataException {
		metrics.addTimedOperation("Reading filter score data", 20);
		FilterScoreReader r = new FilterScoreReader(this);
		r.readData(filterScoreDataStream);
	}

	/**
	 * Reads the dependency score data from the specified dependency score data file.
	 * 
	 * @param dependencyScoreDataFile the dependency score data file to read
	 * @param metrics a task metrics object used to monitor progress 
	 * @throws CBITException
	 * @throws InterruptedException
	 */
	private void readDependencyScoreDataFile(File dependencyScoreDataFile, TaskMetrics metrics) throws CBITException, InterruptedException {
		// Cancellation is checked before the dependency score file is opened.
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
      }
		InputStream dependencyScoreDataStream = null;;
		ZipFile dependencyScoreDataZipFile = null;
		try {
			dependencyScoreDataZipFile = new ZipFile(dependencyScoreDataFile);
			ZipEntry dependencyScoreDataZipEntry = dependencyScoreDataZipFile.getEntry("dependency.sco");
			// A missing "dependency.sco" entry is skipped silently.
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
	 * @throws DataException
	 */
	private void readDependencyScoreData(InputStream dependencyScoreDataStream, TaskMetrics metrics) throws DataException {
		metrics.addTimedOperation("Reading dependency score data", 20);
		DependencyScoreReader r = new DependencyScoreReader(this);
		r.readData(dependencyScoreDataStream);
	}

}
