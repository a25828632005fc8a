/*
 * Collects parser diagnostics as "line: L column: C : message" strings in three separate lists.
 * Warnings and errors are only recorded and parsing goes on, while a fatal error is recorded and
 * then rethrown so that parsing stops.
 */
package com.ibm.cmm.listener;

import java.util.Vector;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class JMSXMLErrorHandler implements ErrorHandler
{
	/**
	 * The getters return these lists themselves, not copies.
	 */
	private Vector fatalErrors = new Vector();
	private Vector warnings= new Vector();
	private Vector errors = new Vector();

public void error(SAXParseException exception)
					throws SAXException
{
	String detail = new String("line: " + exception.getLineNumber() + " column: " + exception.getColumnNumber());
	String mess = detail + " : " + exception.getMessage();
	errors.add(mess);
}


public void fatalError(SAXParseException exception)
					throws SAXException
{
	String detail = new String("line: " + exception.getLineNumber() + " column: " + exception.getColumnNumber());
	String mess = detail + " : " + exception.getMessage();
	fatalErrors.add(mess);
	throw exception;
}


public Vector getErrors()
{
	return errors;
}

public Vector getFatalErrors()
{
	return fatalErrors;
}


public Vector getWarnings()
{
	return warnings;
}

public void warning(SAXParseException exception)
					throws SAXException
{
	String detail = new String("line: " + exception.getLineNumber() + " column: " + exception.getColumnNumber());
	String mess = detail + " : " + exception.getMessage();
	warnings.add(mess);
}


}
