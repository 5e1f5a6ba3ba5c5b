/*
 * Runs the manual activation step: it shows the stored registration data re-encoded as text,
 * offers a button that opens the activation web page, and accepts a pasted activation code. Every
 * edit to the activation text area triggers checkActivationCode. That method enables Activate only
 * when the code parses with the reader key and passes ActivationFileValidator for this
 * application's base name, major and minor version. Activate parses and validates again, writes
 * the settings-directory .activation file when the code is valid, disposes the dialog and sets
 * actFileCreated, which callers read through getActFileCreated.
 */
package com.ixberex.application.util.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.util.ActivationFile;
import com.ixberex.application.util.ActivationFileReader;
import com.ixberex.application.util.ActivationFileValidator;
import com.ixberex.application.util.ActivationFileWriter;
import com.ixberex.application.util.RegistrationFileReader;
import com.ixberex.application.util.RegistrationFileWriter;
import com.ixberex.core.util.Common;
import com.ixberex.lucid.application.gui.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultEditorKit;

import org.apache.log4j.Logger;

public class AppActivationDetailsDialog extends JDialog implements DocumentListener {

    private static Logger logger = Logger.getLogger(AppActivationDetailsDialog.class);

    private AppCentralManager appManager = null;

    private JTextArea regCodeTextArea = null;

    private JTextArea actCodeTextArea = null;

    private JButton actCodeButton = null;

    private JButton activateButton = null;

    private JButton cancelButton = null;

    /**
     * Set to true by the Activate handler after saveActivationFile returns, whatever that call
     * did; nothing in this class sets it back to false.
     */
    private boolean actFileCreated = false;

    public AppActivationDetailsDialog(AppCentralManager inAppManager, JFrame inFrame) {
        super(inFrame);
        appManager = inAppManager;
        // initLayout must run before loadRegistrationCode, because the latter writes into
        // regCodeTextArea, which is created during layout; in the reverse order that field would
        // still be null.
        initLayout();
        loadRegistrationCode();
        setTitle("Lucid3 Builder Activation");
        setModal(true);
        setResizable(false);
        // pack then resizes the window to its preferred size, which comes from contentPanel's
        // 400x400 preferred size plus the frame decorations, so the 500x600 set just before does
        // not remain.
        setSize(500, 600);
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres on the screen; a 1920x1080 screen and a 420x440 dialog give (750, 320).
        this.setLocation((screenSize.width - this.getWidth()) / 2, (screenSize.height - this.getHeight()) / 2);
    }

    private void initLayout() {

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        // Add components to layout.
        contentPanel.add(createInstructionsPanel());
        contentPanel.add(createRegCodePanel());
        contentPanel.add(createActCodePanel());
        // The glue takes up spare height so that the button row stays at the bottom of the column.
        contentPanel.add(Box.createVerticalGlue());
        contentPanel.add(createButtonPanel());
        // The preferred and maximum sizes stop the vertical BoxLayout from stretching the column
        // past 400 pixels wide.
        contentPanel.setPreferredSize(new Dimension(400, 400));
        contentPanel.setMaximumSize(new Dimension(400, 500));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(contentPanel, BorderLayout.CENTER);
    }

    private JPanel createInstructionsPanel() {

        StringBuffer sb = new StringBuffer();
        sb.append("<html>");
        sb.append("<p><b>Step 1.</b> Copy the contents of the 'Registration Code' box below, then click on the 'Get Activation Code' button. Your web browser will open to www.keyportal.example.</p>");
        sb.append("<p><b>Step 2.</b> Login or join www.keyportal.example (free). At the Lucid3 Product Activation page paste your registration code into the form and click on the 'Submit' button.</p>");
        sb.append("<p><b>Step 3.</b> Copy the activation code displayed on the product activation form, and paste it into the 'Activation Code' box below. The 'Activate' button will be enabled if the code is valid. Click on the 'Activate' button to complete the activation process.</p>");
        sb.append("</html>");

        // The HTML markup lets the JLabel lay out the three steps as separate wrapped paragraphs.
        JLabel instructions = new JLabel(sb.toString());

        JPanel wrapPanel = new JPanel();
        wrapPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        wrapPanel.setLayout(new BoxLayout(wrapPanel, BoxLayout.X_AXIS));
        wrapPanel.add(instructions);

        return wrapPanel;
    }

    private JPanel createRegCodePanel() {

        // Text area to display the encoded registration file.
        JLabel regCodeLabel = new JLabel("Registration Code: ");
        regCodeTextArea = new JTextArea();
        // Read-only, because the text is produced from the registration file and is meant to be
        // copied, not edited.
        regCodeTextArea.setEditable(false);
        regCodeTextArea.setLineWrap(true);
        // With word wrap off and the horizontal scrollbar disabled, long encoded lines fold at any
        // character within the panel width.
        regCodeTextArea.setWrapStyleWord(false);
        regCodeTextArea.addMouseListener(new AppActivationDetailsDialogClosure(this));
        JScrollPane regCodeScroller = new JScrollPane(regCodeTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Wrap reg code text area in standard border layout panel.
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        wrapPanel.add(regCodeLabel, BorderLayout.NORTH);
        wrapPanel.add(regCodeScroller, BorderLayout.CENTER);
        wrapPanel.setPreferredSize(new Dimension(400, 100));
        wrapPanel.setMaximumSize(new Dimension(400, 150));

        return wrapPanel;
    }

    private JPanel createActCodePanel() {

        // Text area to display the encoded activation code.
        JLabel actCodeLabel = new JLabel("Activation Code: ");
        actCodeTextArea = new JTextArea();
        actCodeTextArea.setLineWrap(true);
        actCodeTextArea.setWrapStyleWord(false);
        // Add text change listener to enable 'Activate' button when valid.
        actCodeTextArea.getDocument().addDocumentListener(this);
        // Add context menu to allow pasting user's activation code.
        actCodeTextArea.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                // BUTTON3 is the right mouse button; a new one-item popup is built on each press,
                // and its Paste item uses DefaultEditorKit.PasteAction to insert clipboard text
                // into the focused text component.
                if (e.getButton() == MouseEvent.BUTTON3) {
                    JMenuItem pasteItem = new JMenuItem(new DefaultEditorKit.PasteAction());
                    pasteItem.setText("Paste");
                    pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, MouseEvent.CTRL_MASK));
                    pasteItem.setMnemonic(KeyEvent.VK_P);
                    JPopupMenu popupMenu = new JPopupMenu();
                    popupMenu.add(pasteItem);
                    popupMenu.show(actCodeTextArea, e.getX(), e.getY());
                }
            }
        });
        JScrollPane actCodeScroller = new JScrollPane(actCodeTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Wrap activation code text area in standard border layout panel.
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        wrapPanel.add(actCodeLabel, BorderLayout.NORTH);
        wrapPanel.add(actCodeScroller, BorderLayout.CENTER);
        wrapPanel.setPreferredSize(new Dimension(400, 100));
        wrapPanel.setMaximumSize(new Dimension(400, 150));

        return wrapPanel;
    }

    private JPanel createButtonPanel() {

        actCodeButton = new JButton("Get Activation Code");
        actCodeButton.setEnabled(true);
        actCodeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openActivationWebsite();
            }
        });

        activateButton = new JButton("Activate");
        // Starts disabled; only checkActivationCode turns it on, once the pasted text validates.
        activateButton.setEnabled(false);
        activateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // saveActivationFile disposes the dialog itself, and the flag is set once it
                // returns.
                saveActivationFile();
                actFileCreated = true;
            }
        });

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel only disposes, so actFileCreated stays false and getActFileCreated
                // reports that no activation happened.
                dispose();
            }
        });

        JPanel wrapPanel = new JPanel();
        wrapPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        wrapPanel.add(actCodeButton);
        wrapPanel.add(activateButton);
        wrapPanel.add(cancelButton);

        return wrapPanel;
    }

    // Returns true once the 'Activate' button has been pressed.
    public boolean getActFileCreated() {
        return actFileCreated;
    }

    private void loadRegistrationCode() {

        // Display encoded registration file.
        StringBuffer regCodeFileName = new StringBuffer();
        // The path is the settings directory, a separator, the base name and ".registration", for
        // example settings/app.registration.
        regCodeFileName.append(AppCentralManager.getSettingsDirectory()).append(File.separatorChar);
        regCodeFileName.append(appManager.getFileBaseName()).append(".registration");

        File regCodeFile = new File(regCodeFileName.toString());
        // A File built with new is never null, so only exists() decides. When the file is missing,
        // the text area stays empty and no message is shown. Otherwise the file is parsed and
        // serialized again with the registration reader key, then normalized before display.
        if ((regCodeFile != null) && (regCodeFile.exists())) {
            // Read the registration file and encode it.
            String codeString = Common.normalizeContent(RegistrationFileWriter.serialize(RegistrationFileReader.parseFile3(regCodeFile, appManager
                    .getRegistrationReaderKey()), appManager.getRegistrationReaderKey()));
            // Display encoded registration code.
            regCodeTextArea.setText(codeString);
            // Show first line of registration code.
            regCodeTextArea.setCaretPosition(0);
        }
    }

    /**
     * Called for every document change: it trims the text, parses it with the reader key and
     * validates it against this build's base name, major and minor version and validator key. The
     * Activate button's enabled state is set to the result.
     */
    private void checkActivationCode() {
        try {
            String actFileText = actCodeTextArea.getText().trim();
            // Generate Activation file instance and check it's valid.
            ActivationFile actFile = ActivationFileReader.parseString2(actFileText, appManager.getReaderKey());
            ActivationFileValidator fv = new ActivationFileValidator(appManager.getFileBaseName(),
                    appManager.getVersionMajor(), appManager.getVersionMinor(), appManager.getValidatorKey());
            if (actFile != null && fv.validate(actFile)) {
                // Enable activate button if activation code is valid.
                activateButton.setEnabled(true);
            }
            else {
                activateButton.setEnabled(false);
            }

        }
        catch (Exception exc) {
            // A parse or validation exception counts as invalid; it is logged and Activate is
            // disabled rather than the exception being passed on.
            logger.error("checkActCodeValid(): Exception: " + exc.toString());
            activateButton.setEnabled(false);
        }
    }

    /**
     * Repeats the parse and validation instead of relying on the button state. It writes the file
     * only when the code is valid, and it disposes the dialog on every path, so an invalid code or
     * a failed write closes the dialog without leaving an .activation file behind.
     */
    private void saveActivationFile() {
        try {
            String actFileText = actCodeTextArea.getText().trim();
            // Generate Activation file instance and overwrite activation
            // file.
            ActivationFile actFile = ActivationFileReader.parseString2(actFileText, appManager.getReaderKey());
            ActivationFileValidator fv = new ActivationFileValidator(appManager.getFileBaseName(),
                    appManager.getVersionMajor(), appManager.getVersionMinor(), appManager.getValidatorKey());
            if (actFile != null && fv.validate(actFile)) {
                // Create activation code file for the valid activation code.
                StringBuffer actCodeFileName = new StringBuffer();
                // Same directory and base name as the registration file but with the ".activation"
                // suffix; writeFile2 receives this fixed path each time.
                actCodeFileName.append(AppCentralManager.getSettingsDirectory()).append(File.separatorChar);
                actCodeFileName.append(appManager.getFileBaseName()).append(".activation");
                File actCodeFile = new File(actCodeFileName.toString());
                ActivationFileWriter.writeFile2(actFile, actCodeFile, appManager.getReaderKey());
            }
            // Close dialog.
            dispose();
        }
        catch (Exception exc) {
            logger.error("saveActCodeFile(): Exception: " + exc.toString());
            // Close dialog.
            dispose();
        }
    }

    // Allow user to open the web page on System's default web browser.
    private void openActivationWebsite() {
        // Any exception from BrowserLauncher shows an error dialog asking the user to open the
        // page themselves, and this dialog stays open.
        try {
            // Launch user's default browser.
            BrowserLauncher.openUrl("http://www.keyportal.example/activation/default.aspx");
        }
        catch (Exception exc) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            "Unable to open http://www.keyportal.example/activation/default.aspx,\nplease open in your browser manually.",
                            "Error Launching Web Browser", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Methods of DocumentListener interface.
    public void changedUpdate(DocumentEvent e) {
        // Check if activation code is valid when the text changes.
        if (e.getDocument().equals(actCodeTextArea.getDocument())) {
            // The equality check limits validation to the activation area's document, the only
            // document this listener is added to here.
            checkActivationCode();
        }
    }

    public void insertUpdate(DocumentEvent e) {
        // Check if activation code is valid when the text changes.
        if (e.getDocument().equals(actCodeTextArea.getDocument())) {
            // Each insertion re-validates, so typing runs one check per keystroke and a paste runs
            // one per inserted block.
            checkActivationCode();
        }
    }

    public void removeUpdate(DocumentEvent e) {
        // Check if activation code is valid when the text changes.
        if (e.getDocument().equals(actCodeTextArea.getDocument())) {
            // Deletions also re-validate, so clearing or shortening a valid code disables Activate
            // again.
            checkActivationCode();
        }
    }

    /**
     * Static accessor that returns the dialog's registration text area.
     */
    static JTextArea _access$100(AppActivationDetailsDialog dialog) {
        return dialog.regCodeTextArea;
    }

    /**
     * Static accessor that returns the dialog's activation text area.
     */
    static JTextArea _access$200(AppActivationDetailsDialog dialog) {
        return dialog.actCodeTextArea;
    }

    /**
     * Static entry points that run the private browser-launch and save methods on the given
     * dialog.
     */
    static void _access$300(AppActivationDetailsDialog dialog) {
        dialog.openActivationWebsite();
    }

    static void _access$400(AppActivationDetailsDialog dialog) {
        dialog.saveActivationFile();
    }

    /**
     * Sets actFileCreated on the given dialog and returns the value it stored.
     */
    static boolean _access$502(AppActivationDetailsDialog dialog, boolean actFileCreated) {
        dialog.actFileCreated = actFileCreated;
        return actFileCreated;
    }
}
