/*
 * Declares the text-formatting operations a component offers, pairing each apply operation with a
 * canApply query so that callers can test for support before acting. It also exposes the current
 * character attributes, font and colour, and supports opening a URL or starting a new file.
 */
package com.ixberex.application.gui;

import com.ixberex.CBITException;
import com.ixberex.CBITNotification;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.text.AttributeSet;

public interface FormatCapableComponent extends CBITNotification {

    /**
     * Most apply methods receive the triggering ActionEvent and may fail with CBITException;
     * applyFontName, open and newFile declare no checked exception.
     */
    void applyAlign(int alignment, ActionEvent event) throws CBITException;
    void applyBold(ActionEvent event) throws CBITException;
    void open(URL url);
    void applyColor(Color color,ActionEvent event) throws CBITException;
    void applyFont(Font font) throws CBITException;
    void newFile();
    void applyFontName(String font,ActionEvent event);
    void applyFontSize(String size,ActionEvent event) throws CBITException;
    void applyItalic(ActionEvent event) throws CBITException;
    void applyUnderline(ActionEvent event) throws CBITException;

    boolean canApplyAlign(int alignment);
    boolean canApplyBold();
    boolean canApplyColor();
    boolean canApplyFont();
    /**
     * canApplyFontSize takes an int while applyFontSize takes a String, so callers convert between
     * the two.
     */
    boolean canApplyFontSize(int size);
    boolean canApplyItalic();
    boolean canApplyUnderline();

    AttributeSet getCharAttributes();
    Font getFont();
    Color getColor();

}
