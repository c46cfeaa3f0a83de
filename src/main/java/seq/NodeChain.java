package seq;

class NodeChain {
}
