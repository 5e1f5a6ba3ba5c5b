/*
 * Modal dialog listing the locales found among the application's resources so the user can pick
 * one. Each time it is shown, loadLanguages rebuilds the list: the JVM default locale comes first,
 * the rest are sorted by display name, and the current locale is selected. OK, Cancel, ESC and
 * closing the window all dispose the dialog through a window-closing event. Only OK clears the
 * cancelled flag, so callers read isCancelled and getSelectedLocale after setVisible(true)
 * returns.
 */
package com.ixberex.lucid.application.gui.i18n;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.gui.EscKeySmartJDialog;
import com.ixberex.application.i18n.LocaleUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Dialog for selecting the application's language from the available
 * locale resources.<br>
 * <br>
 * 
 */
public class SelectLanguageDialog extends EscKeySmartJDialog {
    static {
        Logger log = Logger.getLogger(SelectLanguageDialog.class);
    }
    protected JList languageList = null;
    private JButton newButton = null;
    
    private JButton okButton = null;
    private JButton cancelButton = null;
    protected String findName = null;
    
    /**
     * Set from the application's locale at each load; the sort comparator and every ListedLocale
     * label read it, so the list text follows it.
     */
    public Locale currentLocale = null;
    
    private boolean dirty = false;
    /**
     * Starts true so that closing the window any way other than OK reads as cancelled.
     */
    private boolean cancelled = true;
    
    
    public SelectLanguageDialog(final AppCentralManager manager) {
        super(manager, 400, 250);
        // Names the resource files to search; passed to LocaleUtils.findLocales and to
        // NewLanguageDialog.
        findName = manager.getStringAppSetting("language_resources_find_name");
        
        DefaultListModel dlm = new DefaultListModel();
        languageList = new JList();
        languageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        languageList.setLayoutOrientation(JList.VERTICAL);
        languageList.setVisibleRowCount(-1);
        languageList.setModel(dlm);
        languageList.addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e) {
                int selection = languageList.getSelectedIndex();
                if (selection >= 0) {
                	// Do nothing by default.
                } else {
                	// When the selection is cleared (index -1), fall back to the first row.
                	languageList.setSelectedIndex(0);
                }
                languageList.ensureIndexIsVisible(selection);
            }
        });
        JScrollPane scrollPane = new JScrollPane(languageList);
        scrollPane.setPreferredSize(new Dimension(1,2));
        
        newButton = new JButton(appManager.getLanguageString("select_language_dialog_new_button"));
        // Created hidden; its handler still runs addNewLanguage if the button is made visible.
        newButton.setVisible(false);
        newButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                addNewLanguage();
            }
        });
        
        JPanel westControls = new JPanel(new FlowLayout(FlowLayout.LEFT));
        westControls.add(newButton);
        
        okButton = new JButton(appManager.getLanguageString("ok_button"));
        okButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                confirm();
            }
        });
        
        cancelButton = new JButton(appManager.getLanguageString("cancel_button"));
        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Same effect as doCancelAction: flag the result as cancelled, then close through
                // a window-closing event so DISPOSE_ON_CLOSE and any window listeners run.
                setCancelled(true);
                dispatchEvent(new WindowEvent(SelectLanguageDialog.this, WindowEvent.WINDOW_CLOSING));
            }
        });
        
        JPanel eastControls = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        eastControls.add(okButton);
        eastControls.add(cancelButton);
        
        JPanel controlPanel = new JPanel(new BorderLayout());
        controlPanel.add(westControls, BorderLayout.WEST);
        controlPanel.add(eastControls, BorderLayout.EAST);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(controlPanel, BorderLayout.SOUTH);
        
        pack();
        // Being modal, setVisible(true) blocks the caller until the dialog closes, after which the
        // result accessors can be read.
        this.setModal(true);
        this.setResizable(false);
        this.setLocationRelativeTo(manager.frameParent);
        this.setTitle(manager.getLanguageString("select_language_dialog_title"));
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }
    
	protected void loadLanguages() {
	    // Read before sorting, because the comparator and the row labels both depend on it.
	    currentLocale = appManager.getLocale();
	    Locale[] locales = LocaleUtils.findLocales(appManager.getResourceDirectory(), findName);
	    Arrays.sort(locales, new Comparator(){
            public int compare(Object oA, Object oB) {
                Locale a = (Locale)oA, b = (Locale)oB;
                // Ordering is by the names the user sees; with an English current locale, German
                // sorts before Italian.
                return a.getDisplayName(currentLocale).compareTo(b.getDisplayName(currentLocale));
            }
	    });
	    DefaultListModel dlm = (DefaultListModel)languageList.getModel();
	    dlm.clear();
	    // The default locale is placed in row 0 and selected first; the loop skips it so it is not
	    // listed twice.
	    dlm.addElement(new ListedLocale(this,Locale.getDefault()));
	    languageList.setSelectedIndex(0);
	    for (int i=0; i<locales.length; i++) {
	        if (locales[i].equals(Locale.getDefault())) {
	            continue;
	        }
	        dlm.addElement(new ListedLocale(this,locales[i]));
	        // If the current locale is the default or is not among the found locales, the
	        // selection stays on row 0.
	        if (currentLocale.equals(locales[i])) {
	            languageList.setSelectedIndex(dlm.size()-1);
	        }
	    }
        languageList.ensureIndexIsVisible(languageList.getSelectedIndex());
	}
	
	public final void addNewLanguage() {
	    NewLanguageDialog dialog = new NewLanguageDialog(appManager, this);
	    dialog.setLanguageFindName(findName);
	    dialog.setVisible(true);
	    // On cancel, or when no locale comes back, the list is left unchanged.
	    if (dialog.getCancelled()) {
	        return;
	    }
	    Locale newLocale = dialog.getNewLocale();
	    if (newLocale != null) {
		    DefaultListModel dlm = (DefaultListModel)languageList.getModel();
	        // Appended at the end, outside the sorted order and without a check against existing
	        // rows, then selected and scrolled into view.
	        dlm.addElement(new ListedLocale(this,newLocale));
	        languageList.setSelectedIndex(dlm.getSize()-1);
	        languageList.ensureIndexIsVisible(dlm.getSize()-1);
	    }
	}
	
    public final void confirm() {
        // Cleared before closing so the caller sees a confirmed result once setVisible returns.
        cancelled = false;
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    @Override
    public final void doCancelAction() {
        cancelled = true;
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Loading before super.setVisible matters because a modal show blocks; reloading on
            // each show picks up changes since the last one.
            loadLanguages();
        }
        super.setVisible(visible);
    }

    public final Locale getSelectedLocale() {
        // Null when nothing is selected, for example when the list is empty.
        ListedLocale selectedLocale = (ListedLocale)languageList.getSelectedValue();
        if (selectedLocale != null) {
            return selectedLocale.getLocale();
        }
        return null;
    }

    /**
     * List entry showing a locale's name in the dialog's current locale.
     */
    public static class ListedLocale {
        protected Locale locale = null;
        private SelectLanguageDialog dialog = null;

        public ListedLocale(SelectLanguageDialog dialog, Locale locale) {
            super();
            this.dialog = dialog;
            this.locale = locale;
        }
        
        public final Locale getLocale() {
            return locale;
        }

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            // Label is the locale's name in the dialog's current locale, with " (Default)" added
            // for the JVM default, e.g. "French (France)".
            buf.append(locale.getDisplayName(dialog.currentLocale));
            if (locale.equals(Locale.getDefault())) {
                buf.append(" (Default)");
            }
            return buf.toString();
        }
        
        @Override
        public boolean equals(Object o) {
            if (o instanceof ListedLocale) {
                return (this.locale.equals(((ListedLocale)o).locale));
            }
            return false;
        }
    }
}
