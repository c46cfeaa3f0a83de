/*
 * Adds to the bag every ArgBinder whose kind equals scanNumber, searching depth-first. From each
 * node it visits both children, then the block's chain, the invoker's arguments and the node's own
 * arguments. A node is added after its two children are visited. Chains are followed link by link
 * through next.
 */
package seq;

class NodeWalker extends HashBag {

    void visitNode(ArgBinder node, int scanNumber) {
        // Null nodes end the recursion, so missing children and null array entries are skipped.
        if (node == null) return;
        visitNode(node.getFirstChild(), scanNumber);
        visitNode(node.getSecondChild(), scanNumber);
        if (node.kind == scanNumber) add(node);
        
        if (node.block != null) {
            visitChain(node.block.chain, scanNumber);
        }
        MethodInvoker methodInvoker = node.invoker;
        if (methodInvoker != null) {
            ArgBinder[] invokerArgs = methodInvoker.args;
            if (invokerArgs != null) {
                for (int i1 = 0; i1 < invokerArgs.length; i1++) {
                    visitNode(invokerArgs[i1], scanNumber);
                }
            }
        }
        ArgBinder[] vargs = node.args;
        if (vargs != null) {
            for (int i2 = 0; i2 < vargs.length; i2++) {
                ArgBinder node1 = vargs[i2];
                visitNode(node1, scanNumber);
            }
        }
    }

    void visitChain(NodeChain chain, int scanNumber) {
        while (chain != null) {
            ArgBinder[] nodes = chain.nodes;
            // nodes must be non-null for every link, while firstNode and secondNode may be null.
            for (int i1 = 0; i1 < nodes.length; i1++) {
                ArgBinder node = nodes[i1];
                visitNode(node, scanNumber);
            }
            visitNode(chain.firstNode, scanNumber);
            visitNode(chain.secondNode, scanNumber);
            chain = chain.next;
        }
    }
}
