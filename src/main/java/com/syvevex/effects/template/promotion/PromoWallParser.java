/*
 * Downloads an XML list of apps and gathers it through SAX callbacks into four parallel lists,
 * plus the fields of a single oneApp entry. startElement copies an element's attributes into
 * scratch fields and uses empty strings for missing ones. endElement then commits those fields, so
 * an app's values are stored only when its end tag arrives. Entries whose store link contains this
 * app's own package name are skipped. parseXML drives the parse and signals failure by throwing
 * when no entries were kept.
 */
package com.syvevex.effects.template.promotion;

import android.content.Context;

import com.syvevex.effects.template.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class PromoWallParser extends DefaultHandler {
	Context context;
	/**
	 * The prefix can be overridden through the promo.server system property.
	 */
	final String SERVER_ADDRESS_PREFIX = System.getProperty("promo.server", "https://content-server.example/content/promo/") ;
	String serverXMLLocation="";
	String icon, category, title, marketLink;
	/**
	 * All four lists are kept at equal length and in document order, so index i in each list
	 * describes the same app.
	 */
	public ArrayList<String> appTitles = new ArrayList<String>();
	public ArrayList<String> appCategories = new ArrayList<String>();
	public ArrayList<String> appIconLinks = new ArrayList<String>();
	public ArrayList<String> appMarketLinks = new ArrayList<String>();
	public String onePromoGraphic, oneTitle, oneMarketLink;
	boolean samePackageNameFound = false;
	/**
	 * Set to 1 when the last oneApp element's link does not contain this package name, and to 0
	 * otherwise.
	 */
	public int oneAppExists = 0;
	/**
	 * Counts the app entries that were kept; parseXML treats 0 as failure.
	 */
	public int sizeOfLists = 0;

	public PromoWallParser(Context context) {
		this.context = context;
		// The full URL is the prefix (the promo.server setting, by default the given address), the
		// directory string, a path separator and the file name string.
		serverXMLLocation = SERVER_ADDRESS_PREFIX + context.getString(R.string.cross_promotion_directory) + File.separator + context.getString(R.string.cross_promotion_xml);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// equalsIgnoreCase lets "APP" or "App" match as well.
		if (qName.equalsIgnoreCase("app")) {

			if(attributes.getValue("gameIconLink") != null)
			{
				icon = attributes.getValue("gameIconLink");
			} else
			{
				icon = "";
			}

			if(attributes.getValue("googlePlayLink") != null)
			{
				marketLink = attributes.getValue("googlePlayLink");
			} else
			{
				marketLink = "";
			}

			if(attributes.getValue("template") != null)
			{
				category = attributes.getValue("template");
			} else
			{
				category = "";
			}

			if(attributes.getValue("title") != null)
			{
				title = attributes.getValue("title");
			} else
			{
				title = "";
			}
		}	

		if (qName.equalsIgnoreCase("oneApp")) {

			if(attributes.getValue("promoGraphic") != null)
			{
				onePromoGraphic = attributes.getValue("promoGraphic");
			} else
			{
				onePromoGraphic = "";
			}

			if(attributes.getValue("googlePlayLink") != null)
			{
				oneMarketLink = attributes.getValue("googlePlayLink");
			} else
			{
				oneMarketLink = "";
			}

			if(attributes.getValue("title") != null)
			{
				oneTitle = attributes.getValue("title");
			} else
			{
				oneTitle = "";
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equalsIgnoreCase("app")) {
			// This is a case-insensitive substring test: for package a.b, a link containing a.b.c
			// is also skipped.
			if(!marketLink.toLowerCase().contains(context.getPackageName().toLowerCase()))
			{
				// The four adds happen together, which keeps the lists aligned by index.
				appTitles.add(title);
				appIconLinks.add(icon);
				appMarketLinks.add(marketLink);
				appCategories.add(category);	
				sizeOfLists++;
			} else
			{
				samePackageNameFound = true;
			}
		}

		if (qName.equalsIgnoreCase("oneApp")) {
			if(!oneMarketLink.toLowerCase().contains(context.getPackageName().toLowerCase()))
			{
				oneAppExists = 1;
			} else
			{
				oneAppExists = 0;
			}
		}
	}

	/**
	 * synchronized serializes calls made on the same instance, since every call appends to the
	 * same lists.
	 */
	public synchronized void parseXML() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		Parser xr = parser.getParser();
		// ParserAdapter wraps the SAX1 Parser returned by getParser, so parse events reach this
		// handler's ContentHandler methods.
		ParserAdapter pa = new ParserAdapter(xr);
		pa.setContentHandler( this );
		try (InputStream stream = new URL(serverXMLLocation).openStream()) {
			InputSource is = new InputSource(stream);
			// Tells the parser to read the byte stream as UTF-8.
			is.setEncoding("UTF-8");
			pa.parse(is);
		}
		catch (Exception e) {
		}
		// Errors from opening or parsing are caught above, so this count alone decides the result;
		// a parse that stopped partway but kept one entry still returns normally.
		if(sizeOfLists==0)
		{
			throw new Exception();
		}
	}
}
