/*
 * Holds minimum, maximum and sum; only package code holding an AccessToken can create one.
 */
package seq.utilities;

class Counts
{

	int minimum;
	int maximum;
	int sum;

	private Counts()
	{
	}

	Counts(AccessToken accessToken)
	{
		this();
	}

}
