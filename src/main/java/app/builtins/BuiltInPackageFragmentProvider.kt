package app.builtins

import app.descriptors.PackageFragmentDescriptor

/**
 * Marker type that adds no members to PackageFragmentDescriptor.
 */
interface BuiltInPackageFragmentProvider : PackageFragmentDescriptor
