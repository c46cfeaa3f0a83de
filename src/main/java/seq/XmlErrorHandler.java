package seq;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import seq.app.Application;

class XmlErrorHandler implements ErrorHandler
{
	final DocumentParser context;
	int errorCount;

	/*
	 *  We remember how many errors are encountered, and only log the first one
	 *  together with its exception. Later ones are only printed.
	 */
	XmlErrorHandler(DocumentParser context)
	{
		this.context = context;
		this.errorCount = 0;
	}

	/*
	 * Remembers the warning; does not log it
	 */
	@Override
	public void warning(SAXParseException ex) throws SAXException
	{
		context.errors.add(ex);
	}

	@Override
	public void error(SAXParseException ex) throws SAXException
	{
		report(ex, messages[0]);
		context.warnings.add(ex);
	}

	@Override
	public void fatalError(SAXParseException ex) throws SAXException
	{
		report(ex, messages[3]);
		context.fatalErrors.add(ex);
	}

	private void report(SAXParseException ex, String message)
	{
		String name = "" +
		               ((context.sourceFile == null) ? "" :
		                context.sourceFile.getName()) + "";
		message += messages[2] + name + messages[4] +
		           ex.getLineNumber() + messages[1] + ex.getMessage();

		if(errorCount++ < 1)
		{
			Application.logError(ex, message, null);
		}
		else
		{
			Application.printLine(message);
		}
	}

//----------------------------------------------------------------------------------------

	private static final String[] messages =
	{
		/*  0 */"",
		/*  1 */"",
		/*  2 */"",
		/*  3 */"",
		/*  4 */""
	};
}
