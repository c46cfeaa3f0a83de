/*
 * A JUnit test case whose run step always fails with the message given when it is built.
 */
package seq;

import junit.framework.TestCase;

final class FailingTest extends TestCase
{

  final String message;
  
  FailingTest(String _testName, String _message)
  {
    super(_testName);
    this.message = _message;
  }

  @Override
  protected void runTest()
  {
    fail(this.message);
  }
}
