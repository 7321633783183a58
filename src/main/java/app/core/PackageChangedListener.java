/*
 * A callback bound to a package-change service whose onItemSelected ignores both arguments and
 * does nothing.
 */
package app.core;

import com.nd.dianjin.service.PackageChangedService;

/**
 * 包监听逻辑
 * 
 *
 */
public final class PackageChangedListener extends ItemCallback {
	final PackageChangedService service;

	public PackageChangedListener(PackageChangedService s) {
		service = s;
	}

	@Override
	public final void onItemSelected(int result, Object obj) {
	}
}
