package com.gallavio.folders

import java.io.Serializable

/**
 * Interprets the directory stored in [List] of [FolderPathEntry] as a directory hierarchy
 *
 * The list holds the route of the directory starting from the top folder to the candidate folder,
 * known as the "path of the folder".
 *
 * In addition to the path, it holds whether the first folder is the root.
 */
data class FolderPath(
    val entries: List<FolderPathEntry>,
    val startsFromRoot: Boolean
) : Serializable {

    /**
     * EMPTY shares one list; mutators below touch entries only and would throw on it.
     */
    companion object {

        /**
         * Special instance without any entry, starting from root.
         */
        val EMPTY = FolderPath(emptyList(), true)

        /**
         * One entry means hasParent() is false, so this is the root when startsFromRoot is true.
         */
        fun from(entry: FolderPathEntry, startsFromRoot: Boolean = true): FolderPath =
            FolderPath(listOf(entry), startsFromRoot)
    }

    /**
     * Returns true if this folder path has no entries.
     */
    fun isEmpty(): Boolean {
        return this.entries.isEmpty()
    }

    /**
     * Returns true if this folder path represents the root of the server's side hierarchy.
     */
    fun isRootFolder(): Boolean {
        // An empty path with startsFromRoot also counts as root, since it has no parent.
        return !this.hasParent() && startsFromRoot
    }

    /**
     * Determines if the folder this path represents has an upper level of hierarchy, and in that
     * case return true.
     */
    fun hasParent(): Boolean = this.entries.count() > 1

    /**
     * Returns a new [FolderPath] without the last entry of this path.
     */
    fun pathToParent(): FolderPath =
        FolderPath(entries.dropLast(1), startsFromRoot)

    /**
     * @return a sub-path of this path up to and including the specified entry
     */
    fun pathToParent(entry: FolderPathEntry): FolderPath =
        FolderPath(
            entries.slice(0..entries.indexOf(entry)),
            startsFromRoot
        )

    /**
     * Returns a new path; this one is unchanged, though entries are shared, not copied.
     */
    fun pathToChildFolder(entry: FolderPathEntry): FolderPath =
        FolderPath(
            this.entries + entry,
            startsFromRoot
        )

    /**
     * Returns the GUID of the last folder in the path.
     */
    fun guid(): String = entries.last().guid

    /**
     * Returns the name of the last folder in the path.
     */
    fun name(): String = entries.last().name

    /**
     * Like guid() and name(), throws NoSuchElementException on an empty path.
     */
    fun isShared(): Boolean = entries.last().isShared

    fun renamed(name: String): FolderPath {
        // Mutates the shared entry in place, so every path holding it sees the new name.
        entries.last().name = name
        return this
    }

    fun shared(shared: Boolean): FolderPath {
        // Changes this entry in place rather than making a copy; use copy() first to keep the
        // original.
        entries.last().isShared = shared
        return this
    }

    fun copy(): FolderPath {
        // Copies each entry, so renamed() and shared() on the result leave this path alone.
        return FolderPath(entries.map(FolderPathEntry::copy).toList(), startsFromRoot)
    }
}
