/*
 * Lets the user pick a font from lists, shows the current pick in a preview panel, and hands it
 * back only when Save is pressed. The constructor seeds a working font (Arial bold 12 when none is
 * given) and then builds family, style and size lists, each preselected from that font. Every
 * later selection rebuilds the working font from the one changed attribute and repaints the
 * preview. Save copies the working font into the result and closes; cancel marks the dialog
 * cancelled and closes, leaving the result null. Because the dialog is modal, a caller reads
 * getSelectedFont and isCancelled after showing it returns.
 */
package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FontChooserDialog extends EscKeySmartJDialog implements ListSelectionListener {
	/**
	 * Working font, replaced on every list change; it is never null after construction, so
	 * valueChanged can always read its name, style and size.
	 */
	private Font selectedFont = null;
	/**
	 * Package-private rather than private; the anonymous scroll listener in buildContent reads it.
	 */
	JList fontFamilyList = null;
	private JList fontStyleList = null;
	private JList fontSizeList = null;
	private FontPreviewPanel previewPanel = null;
	/**
	 * Sizes are kept as strings so the list can show them; valueChanged turns the chosen one back
	 * into a number with Integer.parseInt, so every entry must stay a plain integer.
	 */
	private String fontSizeNames[] = {"6","8","10","12","14","16","18","20","22","24"};
	/**
	 * The order matters: a row index is passed straight in as a Font style, and Font.PLAIN, BOLD,
	 * ITALIC and BOLD|ITALIC are 0, 1, 2 and 3.
	 */
	private String fontStyleNames[] = {"Plain","Bold","Italic","Bold Italic"};
	/**
	 * Result for the caller; it stays null until save runs, so a cancelled dialog yields null.
	 */
	private Font chosenFont = null;
	private boolean initializing;
	private boolean cancelled = true;

	private FontChooserDialog(AppCentralManager manager, Font selectedFont, boolean padx) {
		// 400 by 300 is the default size handed to the superclass.
		super(manager, 400, 300);
		
		if(selectedFont != null){
			this.selectedFont = selectedFont; 
		}
		else{
			this.selectedFont = new Font("Arial",Font.BOLD,12);
		}

		initializing = false;
		// buildContent preselects list rows from selectedFont, so the font has to be set before it
		// runs.
		buildContent();
		setTitle(manager.getLanguageString("font_chooser_dialog_title"));
		this.setModal(true);
		this.setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	}
	
	public FontChooserDialog(AppCentralManager appManager, Font previousSelectedFont){
		this(appManager, previousSelectedFont,false);
	}
	
	public final Font getSelectedFont(){
		return chosenFont;
	}
	
	public final boolean isCancelled(){
		return cancelled;
	}
	
	@Override
	protected final void doCancelAction(){
		cancelled=true;
		this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}
	
	/**
	 * Closing the window any other way leaves cancelled true and chosenFont null.
	 */
	protected final void save() {
		chosenFont = selectedFont;
		cancelled=false;
		// Raising WINDOW_CLOSING takes the same route as the window's close button, so
		// DISPOSE_ON_CLOSE disposes the dialog.
		this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	private void buildContent() {
		JPanel topPanel = new JPanel();
		Border outerBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		TitledBorder topPanelTitle = new TitledBorder(
				outerBorder, appManager.getLanguageString("font_chooser_dialog_font_selection"));
		topPanel.setBorder(topPanelTitle);
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
		
		JPanel fontFamilyPanel = new JPanel();
		fontFamilyPanel.setBorder(new EmptyBorder(5,5,5,5));
		fontFamilyPanel.setLayout(new BoxLayout(fontFamilyPanel, BoxLayout.Y_AXIS));
		GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String fontFamilyNames[] = graphicsEnvironment.getAvailableFontFamilyNames();
		fontFamilyList = new JList(fontFamilyNames);
		// The dialog itself handles the font change; the selection-model listener added next only
		// scrolls the list.
		fontFamilyList.addListSelectionListener(this);
		fontFamilyList.setVisibleRowCount(5);
		fontFamilyList.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent event){
				// Waiting until the selection stops adjusting scrolls once per finished selection
				// instead of on every drag step.
				if (!event.getValueIsAdjusting()) {
					fontFamilyList
							.ensureIndexIsVisible(fontFamilyList.getSelectedIndex());
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(fontFamilyList);

		// Matching is by exact text against the face name; if no family equals it, no row is
		// selected and the family only changes once the user clicks one.
		String fontName = selectedFont.getName();
		for(int loop = 0; loop < fontFamilyNames.length; loop++){
			if (fontFamilyNames[loop].equals(fontName)) {
				// setSelectedIndex fires valueChanged, which rebuilds selectedFont; previewPanel
				// is still null at this point, which is why valueChanged checks it before
				// repainting.
				fontFamilyList.setSelectedIndex(loop);
				fontFamilyList.ensureIndexIsVisible(loop);
				break;
			}
		}
		
		fontFamilyPanel.add(new JLabel(appManager.getLanguageString("font_chooser_dialog_font"), SwingConstants.LEFT));
		fontFamilyPanel.add(scrollPane);
		
		JPanel fontStylePanel = new JPanel();
		fontStylePanel.setBorder(new EmptyBorder(5,5,5,5));
		fontStylePanel.setLayout(new BoxLayout(fontStylePanel, BoxLayout.Y_AXIS));
		fontStyleList = new JList(fontStyleNames);
		fontStyleList.addListSelectionListener(this);
		fontStyleList.setVisibleRowCount(5);
		JScrollPane scrollPane1 = new JScrollPane(fontStyleList);
		// The style value doubles as the row index, e.g. BOLD (1) selects "Bold".
		int fontStyle = selectedFont.getStyle();
		fontStyleList.setSelectedIndex(fontStyle);
		fontStyleList.ensureIndexIsVisible(fontStyle);
		fontStylePanel.add(new JLabel(appManager.getLanguageString("font_chooser_dialog_style"), SwingConstants.LEFT));
		fontStylePanel.add(scrollPane1);
		
		JPanel fontSizePanel = new JPanel();
		fontSizePanel.setBorder(new EmptyBorder(5,5,5,5));
		fontSizePanel.setLayout(new BoxLayout(fontSizePanel, BoxLayout.Y_AXIS));
		fontSizeList = new JList(fontSizeNames);
		fontSizeList.addListSelectionListener(this);
		fontSizeList.setVisibleRowCount(5);
		JScrollPane scrollPane2 = new JScrollPane(fontSizeList);
		// Sizes are compared as text: size 12 matches "12", while size 11 matches nothing and
		// leaves no row selected.
		String fontSize = Integer.toString(selectedFont.getSize());
		for(int loop = 0; loop < fontSizeNames.length; loop++){
			if (fontSizeNames[loop].equals(fontSize)) {
				fontSizeList.setSelectedIndex(loop);
				fontSizeList.ensureIndexIsVisible(loop);
				break;
			}
		}
		fontSizePanel.add(new JLabel(appManager.getLanguageString("font_chooser_dialog_size"), SwingConstants.LEFT));
		fontSizePanel.add(scrollPane2);
		
		topPanel.add(fontFamilyPanel);
		topPanel.add(fontStylePanel);
		
		JPanel previewPanel1 = new JPanel();
		TitledBorder previewPanel1Title = new TitledBorder(
				outerBorder, appManager.getLanguageString("font_chooser_dialog_font_preview"));
		CompoundBorder previewPanel1Border = new CompoundBorder(previewPanel1Title, new EmptyBorder(5,5,5,5));
		previewPanel1.setBorder(previewPanel1Border);
		previewPanel1.setLayout(new BoxLayout(previewPanel1, BoxLayout.Y_AXIS));
		// Created only after the lists are preselected, so those first selection events skip the
		// repaint.
		previewPanel = new FontPreviewPanel(selectedFont);
		previewPanel.setBackground(Color.WHITE);
		previewPanel1.add(previewPanel);
		
		JPanel buttonsPanel = new JPanel();
		FlowLayout buttonsPanelLayout = new FlowLayout();
		buttonsPanelLayout.setAlignment(FlowLayout.RIGHT);
		buttonsPanel.setLayout(buttonsPanelLayout);
		
		JButton okButton = new JButton();
		okButton.setText(appManager.getLanguageString("save_button"));
		okButton.setMnemonic(KeyEvent.VK_S);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				FontChooserDialog.this.save();
			}
		});
		buttonsPanel.add(okButton);
		JButton cancelButton = new JButton();
		cancelButton.setText(appManager.getLanguageString("cancel_button"));
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				FontChooserDialog.this.doCancelAction();
			}
		});
		buttonsPanel.add(cancelButton);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(previewPanel1, BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
	}
	
	@Override
	public void valueChanged(ListSelectionEvent event) {
			// Each branch takes one attribute from its list and keeps the other two. For example,
			// with Arial bold 12 and "Italic" (row 2) chosen, the new font is Font("Arial", 2,
			// 12).
			Object source = event.getSource();
			if(source == fontFamilyList){
				String fontFamilyName = (String)fontFamilyList.getSelectedValue();
				selectedFont = new Font(fontFamilyName, selectedFont.getStyle(), selectedFont.getSize());
			}
			else if(source == fontStyleList){
				selectedFont = new Font(selectedFont.getName(), fontStyleList.getSelectedIndex(), selectedFont.getSize());
			}
			else if(source == fontSizeList && fontSizeList.getSelectedValue() != null){
				selectedFont = new Font(selectedFont.getName(), selectedFont.getStyle(), Integer.parseInt((String)fontSizeList.getSelectedValue()));
			}
			if(previewPanel != null && selectedFont != null){
				previewPanel.setPreviewFont(selectedFont);
			}
	}

	/**
	 * Paints the font's own name in that font, centred in the panel.
	 */
	class FontPreviewPanel extends JPanel {

		public FontPreviewPanel(Font defaultFont) {
			font = defaultFont;
		}

		public final void setPreviewFont(Font font) {
			this.font = font;
			repaint();
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			int windowWidth = getWidth();
			int windowHeight = getHeight();
			g2.setColor(Color.BLACK);
			g2.setFont(font);
			String s = font.getName();
			FontMetrics fm = g2.getFontMetrics();
			int width = fm.stringWidth(s);
			int height = fm.getHeight();
			int ascent = fm.getAscent();
			int descent = fm.getDescent();
			// Center the font name horizontally and vertically
			int drawX = windowWidth / 2 - width / 2;
			int drawY = windowHeight / 2;
			// Worked example: panel height 300, line height 16, ascent 12, descent 4 gives
			// verticalCenter 8, and drawY = 150 + 8 - (12 - 8) = 154.
			int verticalCenter = (ascent + descent) / 2;
			drawY += height / 2;
			drawY -= (ascent - verticalCenter);
			g2.drawString(s, drawX, drawY);
		}

		private Font font;

	}

}
