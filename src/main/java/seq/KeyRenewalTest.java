package seq;

import java.sql.SQLException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import junit.framework.Assert;

public class KeyRenewalTest extends BaseTestCase {

	private TestHelper keyService;
	
	protected void setUp() {
		logOncePerClass(messages[8]);
		keyService = new TestHelper();
	}
	
	public void testKeyRenewal() {
		logTestStart(messages[1]);
		
		SourceLocator resp = keyService.sendRequest(messages[4],
				12345, 20);
		if (!resp.isRefMode()) keyService.fail(messages[9]+resp.getLabel3());
		TimedRecord first = resp.getRef();
		keyService.pause(1000);
		// create request to renew this key
		KeyRequest req = new KeyRequest(null, 10015, new KeyParams(
				first.getCount(), 10, first.getLabel(), first.getLevel()));
		try {
			resp = null;
			resp = keyService.submitRequest(req);
		} catch (KeyServiceException e) {
			e.printStackTrace();
			keyService.fail(messages[0]);
		}
		if (!resp.isRefMode()) keyService.fail(messages[6]+resp.getLabel3());
		TimedRecord second = resp.getRef();
		TimedRecord fetched = TaskScheduler.getInstance().findById(second.getCount()).getTask();
		keyService.assertEqualItems(fetched, second);

		JobStore ks = JobStore.getInstance();
		try {
			TimedRecord cached = ks.find(second.getCount());
			keyService.assertEqualItems(cached, second);
		} catch (SQLException e) {
			e.printStackTrace();
			keyService.fail(messages[2]);
		} catch (KeyLookupException ex) {
			ex.printStackTrace();
			keyService.fail(messages[3]);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			keyService.fail(messages[10]);
		} catch (BadPaddingException e) {
			e.printStackTrace();
			keyService.fail(messages[5]);
		}
			
		Assert.assertTrue(messages[7], second.getStartTime()-first.getStartTime() >= 1000);
		keyService.deleteItem(first);
	}
	
	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length<2) c[0]^=15;
		return c;
	}
	private static final String[] messages;
	// decode the string table from two encoded blocks
	static {
		String[] xp = new String[11];
		int m=0;
		String s="";
		int i=s.length();
		int l=60, k=119, p=(-1);
		boolean last=false;
		if (i > 0) for (;;) {
			p++;
			String ts = s.substring(p, p+l);
			xp[m++] = decode(k, toXorChars(ts)); p+=l;
			if (p<i) { l=s.charAt(p); continue; }
			if (last) break;
			s=""; i=s.length(); l=49; k=122; p=(-1); last=true;
		}
		messages = xp;
	}
	
	private static String decode(int k, char[] c) {
		for (int i=c.length,j=0;i>j;j++) switch (j%7) {
			case 0: c[j]^=76^k; continue;
			case 1: c[j]^=124^k; continue;
			case 2: c[j]^=51^k; continue;
			case 3: c[j]^=126^k; continue;
			case 4: c[j]^=16^k; continue;
			case 5: c[j]^=3^k; continue;
			default: c[j]^=15^k; continue;
		}
		return new String(c).intern();
	}
}
