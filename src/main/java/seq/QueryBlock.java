package seq;

/** A query inside an expression of the second engine (a subquery): the select it runs. */
class QueryBlock {

	/** The select of the query. */
	final NodeChain chain;

	QueryBlock(NodeChain chain) {
		this.chain = chain;
	}
}
