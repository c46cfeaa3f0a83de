package seq;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

import javax.swing.JLabel;

/** The page of the options dialog that shows the program's memory: what it uses, what is free and what it has. */
public class OptionsPage extends SettingsPanelBase {
	JLabel memoryLabel = new JLabel();
	private boolean built;

	boolean isBuilt() {
		return built;
	}

	@Override
	protected void buildUi() {
		removeAll();
		add(memoryLabel);
		if (memoryLabel.getMouseListeners().length == 0)
			memoryLabel.addMouseListener(new MemoryMouseListener(this, null));
	}

	@Override
	protected void bindData() {
		updateMemoryLabel();
		built = true;
	}

	/** Shows the memory in use, the free memory and the memory the program has, in megabytes. */
	void updateMemoryLabel() {
		Runtime rt = Runtime.getRuntime();
		long megs = rt.totalMemory() / 1048576L;
		long free = rt.freeMemory() / 1048576L;
		memoryLabel.setText((megs - free) + " / " + free + " / " + megs + " MB");
	}

	/** The threads the program runs. */
	long getRunningCount() {
		return Thread.activeCount();
	}

	/** The most memory the program can be given, in megabytes: the machine's physical memory. */
	public static int getMaxMemory() {
		OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		if (os instanceof com.sun.management.OperatingSystemMXBean)
			return (int) (((com.sun.management.OperatingSystemMXBean) os).getTotalMemorySize() / 1048576L);
		return (int) (Runtime.getRuntime().maxMemory() / 1048576L);
	}

	@Override
	public void validate2() throws ReportedException {
	}

	@Override
	public void apply() throws ReportedException {
	}
}
