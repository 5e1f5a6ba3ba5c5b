/*
 * Exception that can carry a nested Throwable and includes it when printed or turned into text.
 */
package com.ixberex;

/**
 *  This exception simply includes the provisions to add a nested exception.
 *
 */

public class CBITException extends Exception
{
    /**
     * Set only by the two-argument constructor; null otherwise.
     */
    private Throwable nested;

    public CBITException()
    {
        super();
    }

    /**
     *  Constructor simply calls the super constructor of Exception.
     *
     */
    public CBITException(String s)
    {
        super(s);
    }

    public CBITException(String s, Throwable nestedException)
    {
        super(s);
        nested = nestedException;
    }

    /**
     *  Fetch the nested exception.
     *
     */
    public Throwable getNested()
    {
        return nested;
    }

    /**
     *  This method overrides the simple printStackTrace method by showing also
     *  the stack trace of the embedded exception.
     *
     */
    public void printStackTrace()
    {
        // With a nested cause, only this message is printed, followed by the nested trace; this
        // exception's own frames are not shown.
        if (nested != null)
        {
            System.err.print(getMessage() + "\n");
            nested.printStackTrace();
        }
        else
        {
            super.printStackTrace();
        }
    }

    /**
     *  This method returns message plus nested exception message.
     *
     */
    public String toString()
    {
        if (nested != null)
        {
            // The class name is left out, unlike Throwable.toString; a nested cause is appended
            // after one space, using its own toString.
            return (getMessage() + " " + nested);
        }
        else
        {
            return (getMessage());
        }
    }
}
