/*
 * Maps a post id to the fragment class that shows it: 101 gives CoverThemesFragment, 102 gives
 * CoverIconsFragment, and any other id throws IllegalArgumentException. The result is null when
 * reflective creation fails.
 */
package app.selravio.launcher.theme;

public class ThemeFragmentFactory {

    private final static String TAG = ThemeFragmentFactory.class.getSimpleName();

    public static ThemeListFragment createFragment(int postId) {
        final ThemeListFragment fragment;
        switch (postId) {
            case 101:
                fragment = ThemeListFragment.create(CoverThemesFragment.class, postId);
                break;
            case 102:
                fragment = ThemeListFragment.create(CoverIconsFragment.class, postId);
                break;
            default:
                throw new IllegalArgumentException("wrong postid:" + postId);
        }
        return fragment;
    }
}
