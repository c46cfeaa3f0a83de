package seq;

/** Finds the file system of the database engine that serves a path, by the path's prefix. */
class FileSystemRegistry {

	static DiskFileSystem forPath(String path) {
		PrefixedResolver[] prefixed = { (PrefixedResolver) StringTypeFactory.getInstance10(),
				(PrefixedResolver) PrefixedResolver.getInstance9() };
		for (PrefixedResolver fs : prefixed) {
			String prefix = fs == null ? null : fs.getPrefix();
			if (prefix != null && prefix.length() > 0 && path.startsWith(prefix))
				return fs;
		}
		return DiskFileSystem.getInstance();
	}
}
