package com.ixberex.application.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.InetAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The licence files and checks: files read back as written, and what is not issued for this
 * machine, application and product is refused. No serial or code here is one a check accepts.
 */
public class LicenceFilesTest {

	private static final String KEY = "test reader key";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void registrationFileReadsBackAndIsRefusedForAnotherApplication() throws Exception {
		RegistrationFile written = forThisMachine(new RegistrationFile());
		written.setSerialNumber("not issued");
		written.setUserName("Ann Example");
		written.setOrganisation("Example Herbarium");
		written.setEmailAddress("ann@example.org");
		File file = new File(tmp.getRoot(), "settings/LicenceTest.registration");
		RegistrationFileWriter.writeFile3(written, file, KEY);

		RegistrationFile read = RegistrationFileReader.parseFile3(file, KEY);
		assertEquals("not issued", read.getSerialNumber());
		assertEquals("LicenceTest", read.getAppName());
		assertEquals("3", read.getAppMajorVersionNum());
		assertEquals("Ann Example", read.getUserName());
		assertEquals("Example Herbarium", read.getOrganisation());
		assertEquals("ann@example.org", read.getEmailAddress());
		assertEquals(written.getHostName(), read.getHostName());
		assertFalse(new RegistrationFileValidator("OtherApplication", "12345").validate(read));
		// Another key does not read it.
		assertNull(RegistrationFileReader.parseFile3(file, "another key"));
	}

	@Test
	public void activationFileNotSignedForThisMachineIsRefused() throws Exception {
		ActivationFile written = forThisMachine(new ActivationFile());
		written.setActivationCode("unsigned");
		ActivationFile read = ActivationFileReader.parseString2(ActivationFileWriter.serialize(written, KEY), KEY);

		assertEquals("unsigned", read.getActivationCode());
		assertFalse(new ActivationFileValidator("LicenceTest", "3", "4", "12345").validate(read));
		// The player sets no validator key: nothing validates.
		assertFalse(new ActivationFileValidator("LicenceTest", "3", "4", null).validate(read));
	}

	/** The file with this application (LicenceTest 3.4) and this machine's host name. */
	private static <T extends RegistrationFile> T forThisMachine(T file) throws Exception {
		file.setAppName("LicenceTest");
		file.setAppMajorVersionNum("3");
		file.setAppMinorVersionNum("4");
		file.setHostName(InetAddress.getLocalHost().getHostName());
		return file;
	}

	@Test
	public void malformedSerialsAreRefused() {
		assertFalse(SerialNumberValidator.isValidSerial("12345-6789", "12345"));
		assertFalse(SerialNumberValidator.isValidSerial("12345-6789-012345", "12345"));
		assertFalse(SerialNumberValidator.isValidSerial("54321678901234567", "12345"));
	}
}
