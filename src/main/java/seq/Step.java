package seq;

/**
 * One step of an inclusion plan of a source router: the command it runs,
 * the first node of its chain and the router that runs nested steps.
 */
class Step {
    final Command3 command;
    final NodeChain node;
    final SourceRouter router;

    Step(Command3 command, NodeChain node, SourceRouter router) {
        this.command = command;
        this.node = node;
        this.router = router;
    }
}
