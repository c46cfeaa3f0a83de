/*
 * Empty marker class that LabelPair's package-visible constructor takes as an argument.
 */
package seq;

class BuilderTag {}
