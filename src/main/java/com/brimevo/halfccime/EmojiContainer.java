/*
 * Hosts an emoji picker panel for the input method: a horizontal strip of nine category icons
 * above a six-column grid of emoji strings, plus backspace and return buttons. initialize must run
 * before anything else. On its first call it fills the category list, loads category 0 into the
 * shared emojis list, attaches both RecyclerViews and then hides the panel. After that,
 * showEmojiSet clears and refills that same list from the int code point tables through
 * loadEmojiSet and tells the grid adapter to redraw. A backspace touch becomes a delete KeyCell
 * handed to PinyinIME.onSoftKeyAction, while the return button and the panel's own touch handler
 * only change visibility and consume events.
 */
package com.brimevo.halfccime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the touch listener for both of its buttons, which onTouch tells apart by view id, and
 * also consumes touches that land on the panel itself.
 */
public class EmojiContainer extends LinearLayout implements View.OnTouchListener {

   /**
    * Horizontal strip of category icons; it is created, given its layout manager and adapter only
    * once, inside the first initialize call.
    */
   private RecyclerView categoryRecycler;
   private LinearLayoutManager categoryLayoutManager;
   private EmojiSetAdapter categoryAdapter;
   /**
    * Six-column grid that always shows whatever the emojis list currently holds.
    */
   private RecyclerView emojiRecycler;
   private GridLayoutManager emojiLayoutManager;
   private EmojiAdapter emojiAdapter;
   /**
    * After addDefaultCategories this holds nine entries, and position i matches category number i
    * in loadEmojiSet, 0 to 8, so the two orders must be kept in step when a category is added or
    * moved.
    */
   private List<EmojiSetItem> categories = new ArrayList<EmojiSetItem>();
   /**
    * Never replaced, only cleared and refilled: showEmojiSet mutates this list and notifies the
    * adapter rather than handing the adapter a new list, so the grid built in initialize follows
    * each category change.
    */
   private List<EmojiItem> emojis = new ArrayList<EmojiItem>();

   private ImageView returnButton;
   private ImageView backspaceButton;
   private Context context;
   /**
    * Guards the one-time setup in initialize; without it a second call would append another nine
    * categories and a second copy of category 0's items, and would build new adapters.
    */
   private boolean initialized = false;
   /**
    * Assigned at the start of every initialize call, before the touch listeners that lead to
    * sendKeyEvent are attached, so a backspace press always finds it set.
    */
   private PinyinIME ime;

    /**
     * Appended one by one after all flag pairs when category 8 is loaded, each as a
     * single-code-point string.
     */
    private int[] singleEmojis = new int[]{127937, 128681, 127988};
    // Regional indicator pairs, each rendered as a country flag
    private int[][] flagPairs = new int[][]{{127464, 127475}, {127465, 127466}, {127466, 127480}, {127467, 127479}, {127468, 127463},
            {127470, 127481}, {127471, 127477}, {127472, 127479}, {127479, 127482}, {127482, 127480}, {127462, 127464},
            {127462, 127465}, {127462, 127466}, {127462, 127467}, {127462, 127468}, {127462, 127470}, {127462, 127473},
            {127462, 127474}, {127462, 127476}, {127462, 127478}, {127462, 127479}, {127462, 127480}, {127462, 127481},
            {127462, 127482}, {127462, 127484}, {127462, 127485}, {127462, 127487}, {127463, 127462}, {127463, 127463},
            {127463, 127465}, {127463, 127466}, {127463, 127467}, {127463, 127468}, {127463, 127469}, {127463, 127470},
            {127463, 127471}, {127463, 127474}, {127463, 127475}, {127463, 127476}, {127463, 127479}, {127463, 127480},
            {127463, 127481}, {127463, 127484}, {127463, 127486}, {127463, 127487}, {127464, 127462}, {127464, 127464},
            {127464, 127465}, {127464, 127467}, {127464, 127468}, {127464, 127469}, {127464, 127470}, {127464, 127472},
            {127464, 127473}, {127464, 127474}, {127464, 127476}, {127464, 127477}, {127464, 127479}, {127464, 127482},
            {127464, 127483}, {127464, 127484}, {127464, 127485}, {127464, 127486}, {127464, 127487}, {127465, 127471},
            {127465, 127472}, {127465, 127474}, {127465, 127476}, {127465, 127487}, {127466, 127464}, {127466, 127466},
            {127466, 127468}, {127466, 127479}, {127466, 127481}, {127466, 127482}, {127467, 127470}, {127467, 127471},
            {127467, 127474}, {127467, 127476}, {127468, 127462}, {127468, 127465}, {127468, 127466}, {127468, 127468},
            {127468, 127469}, {127468, 127470}, {127468, 127473}, {127468, 127474}, {127468, 127475}, {127468, 127478},
            {127468, 127479}, {127468, 127481}, {127468, 127482}, {127468, 127484}, {127468, 127486}, {127469, 127472},
            {127469, 127474}, {127469, 127475}, {127469, 127479}, {127469, 127481}, {127469, 127482}, {127470, 127464},
            {127470, 127465}, {127470, 127466}, {127470, 127473}, {127470, 127474}, {127470, 127475}, {127470, 127476},
            {127470, 127478}, {127470, 127479}, {127470, 127480}, {127471, 127466}, {127471, 127474}, {127471, 127476},
            {127472, 127466}, {127472, 127468}, {127472, 127469}, {127472, 127470}, {127472, 127474}, {127472, 127475},
            {127472, 127477}, {127472, 127484}, {127472, 127486}, {127472, 127487}, {127473, 127462}, {127473, 127463},
            {127473, 127464}, {127473, 127470}, {127473, 127472}, {127473, 127479}, {127473, 127480}, {127473, 127481},
            {127473, 127482}, {127473, 127483}, {127473, 127486}, {127474, 127462}, {127474, 127464}, {127474, 127465},
            {127474, 127466}, {127474, 127468}, {127474, 127469}, {127474, 127472}, {127474, 127473}, {127474, 127474},
            {127474, 127475}, {127474, 127476}, {127474, 127477}, {127474, 127479}, {127474, 127480}, {127474, 127481},
            {127474, 127482}, {127474, 127483}, {127474, 127484}, {127474, 127485}, {127474, 127486}, {127474, 127487},
            {127475, 127462}, {127475, 127466}, {127475, 127467}, {127475, 127468}, {127475, 127470}, {127475, 127473},
            {127475, 127476}, {127475, 127477}, {127475, 127479}, {127475, 127482}, {127475, 127487}, {127476, 127474},
            {127477, 127462}, {127477, 127466}, {127477, 127467}, {127477, 127468}, {127477, 127469}, {127477, 127472},
            {127477, 127473}, {127477, 127475}, {127477, 127479}, {127477, 127480}, {127477, 127481}, {127477, 127484},
            {127477, 127486}, {127478, 127462}, {127479, 127476}, {127479, 127480}, {127479, 127484}, {127480, 127462},
            {127480, 127463}, {127480, 127464}, {127480, 127465}, {127480, 127466}, {127480, 127468}, {127480, 127469},
            {127480, 127470}, {127480, 127471}, {127480, 127472}, {127480, 127473}, {127480, 127474}, {127480, 127475},
            {127480, 127476}, {127480, 127479}, {127480, 127480}, {127480, 127481}, {127480, 127483}, {127480, 127485},
            {127480, 127486}, {127480, 127487}, {127481, 127462}, {127481, 127464}, {127481, 127465}, {127481, 127468},
            {127481, 127469}, {127481, 127471}, {127481, 127472}, {127481, 127473}, {127481, 127474}, {127481, 127475},
            {127481, 127476}, {127481, 127479}, {127481, 127481}, {127481, 127483}, {127481, 127487}, {127482, 127462},
            {127482, 127468}, {127482, 127474}, {127482, 127486}, {127482, 127487}, {127483, 127462}, {127483, 127464},
            {127483, 127466}, {127483, 127468}, {127483, 127470}, {127483, 127475}, {127483, 127482}, {127484, 127480},
            {127486, 127466}, {127487, 127462}, {127487, 127474}, {127487, 127484}};
    private int[] homeEmojis = new int[]{128682, 128684, 128163, 128299, 128298, 128138, 128137, 128176, 128180, 128181, 128183, 128182,
            128179, 128184, 128242, 127920, 9832, 128511, 127914, 127917, 128205, 128681, 128699, 128697, 128698,
            128700, 128702, 128688, 128686, 127359, 9855, 128685, 128706, 128708, 128709, 128707, 128683, 128286,
            128245, 128687, 128689, 128691, 128695, 128696, 9940, 128243, 128244};
    /**
     * Category 6; it is the only table here holding values at or below 0x39, the ASCII codes for
     * '#', '*' and the digits, which loadEmojiSet turns into two-code-point keycap strings.
     */
    private int[] symbolEmojis = new int[]{128152, 10084, 128147, 128148, 128149, 128150, 128151, 128153, 128154, 128155, 128156, 128420,
            128157, 128158, 128159, 10083, 128164, 128162, 128172, 128488, 128495, 128173, 128174, 9832, 128136, 128721,
            128347, 128359, 128336, 128348, 128337, 128349, 128338, 128350, 128339, 128351, 128340, 128352, 128341,
            128353, 128342, 128354, 128343, 128355, 128344, 128356, 128345, 128357, 128346, 128358, 9824, 9829, 9830,
            9827, 127183, 126980, 127924, 128263, 128264, 128265, 128266, 128226, 128227, 128239, 128276, 128277,
            127925, 127926, 127975, 128686, 128688, 9855, 128697, 128698, 128699, 128700, 128702, 9888, 128696, 9940,
            128683, 128691, 128685, 128687, 128689, 128695, 128245, 128286, 9762, 9763, 11014, 8599, 10145, 8600, 11015,
            8601, 11013, 8598, 8597, 8596, 8617, 8618, 10548, 10549, 128259, 128260, 128281, 128282, 128283, 128284,
            128285, 128720, 9883, 128329, 10017, 9784, 9775, 10013, 9766, 9770, 9774, 128334, 128303, 9800, 9801, 9802,
            9803, 9804, 9805, 9806, 9807, 9808, 9809, 9810, 9811, 9934, 128256, 128257, 128258, 9654, 9193, 9197, 9199,
            9664, 9194, 9198, 128316, 9195, 128317, 9196, 9208, 9209, 9210, 127910, 128261, 128262, 128246, 128243,
            128244, 9877, 9851, 9884, 128305, 128219, 128304, 11093, 9989, 9745, 10004, 10006, 10060, 10062, 10133,
            10134, 10135, 10160, 10175, 12349, 10035, 10036, 10055, 8252, 8265, 10067, 10068, 10069, 10071, 12336, 169,
            174, 8482, 35, 42, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 128287, 128175, 128288, 128289, 128290, 128291,
            128292, 127344, 127374, 127345, 127377, 127378, 127379, 8505, 127380, 9410, 127381, 127382, 127358, 127383,
            127359, 127384, 127385, 127386, 127489, 127490, 127543, 127542, 127535, 127568, 127545, 127514, 127538,
            127569, 127544, 127540, 127539, 12951, 12953, 127546, 127541, 9642, 9643, 9723, 9724, 9725, 9726, 11035,
            11036, 128310, 128311, 128312, 128313, 128314, 128315, 128160, 128280, 128306, 128307, 9898, 9899, 128308,
            128309};
    /**
     * Category 5 in loadEmojiSet; each value becomes one grid item.
     */
    private int[] foodEmojis = new int[]{127815, 127816, 127817, 127818, 127819, 127820, 127821, 127822, 127823, 127824, 127825, 127826,
            127827, 129373, 127813, 129361, 127814, 129364, 129365, 127805, 127798, 129362, 127812, 129372, 127792,
            127838, 129360, 129366, 129374, 129472, 127830, 127831, 129363, 127828, 127839, 127829, 127789, 127790,
            127791, 129369, 129370, 127859, 129368, 127858, 129367, 127871, 127857, 127832, 127833, 127834, 127835,
            127836, 127837, 127840, 127842, 127843, 127844, 127845, 127841, 127846, 127847, 127848, 127849, 127850,
            127874, 127856, 127851, 127852, 127853, 127854, 127855, 127868, 129371, 9749, 127861, 127862, 127870,
            127863, 127864, 127865, 127866, 127867, 129346, 129347, 127869, 127860, 129348, 127840};
    /**
     * Category 7 in loadEmojiSet; each value becomes one grid item.
     */
    private int[] bodyEmojis = new int[]{128083, 128374, 128084, 128085, 128086, 128087, 128088, 128089, 127933, 127872, 128090, 128091,
            128092, 128093, 127890, 128094, 128095, 128096, 128097, 128098, 128081, 128082, 127913, 127891, 9937,
            128132, 128141, 127746, 128188};
    /**
     * Category 4 in loadEmojiSet; each value becomes one grid item.
     */
    private int[] travelEmojis = new int[]{127950, 127949, 128510, 127956, 9968, 128507, 127957, 127958, 127964, 127965, 127966, 127967,
            127963, 127959, 127960, 127962, 127968, 127969, 127970, 127971, 127972, 127973, 127974, 127976, 127977,
            127978, 127979, 127980, 127981, 127983, 127984, 128146, 128508, 128509, 9962, 128332, 128333, 9961, 128331,
            9970, 9978, 127745, 127747, 127961, 127748, 127749, 127750, 127751, 127753, 127904, 127905, 127906, 128642,
            128643, 128644, 128645, 128646, 128647, 128648, 128649, 128650, 128669, 128670, 128651, 128652, 128653,
            128654, 128656, 128657, 128658, 128659, 128660, 128661, 128662, 128663, 128664, 128665, 128666, 128667,
            128668, 128690, 128756, 128757, 128655, 128739, 128740, 9981, 128680, 128677, 128678, 128679, 9875, 9973,
            128758, 128676, 128755, 9972, 128741, 128674, 9992, 128745, 128747, 128748, 128186, 128641, 128671, 128672,
            128673, 128752, 128640, 127878, 127879, 127889, 128706, 128707, 128708, 128709};
    private int[] officeEmojis = new int[]{128231, 128229, 128228, 9993, 128233, 128232, 128239, 128235, 128234, 128236, 128237, 128238,
            128230, 128221, 128196, 128195, 128209, 128202, 128200, 128201, 128220, 128203, 128197, 128198, 128199,
            128193, 128194, 9986, 128204, 128206, 10002, 9999, 128207, 128208, 128213, 128215, 128216, 128217, 128211,
            128212, 128210, 128218, 128214, 128219, 128278, 128300, 128301, 128240, 127912, 127916, 127908, 127911,
            127932, 127925, 127926, 127929, 127931, 127930, 127927, 127928, 128126, 127918, 127183, 127924, 126980,
            127922, 127919, 127944, 127936, 9917, 9918, 127934, 127921, 127945, 127923, 9971, 128693, 128692, 127937,
            127943, 127942, 127935, 127938, 127946, 127940, 127907, 127745, 127752, 127754, 127885, 128157, 127886,
            127890, 127891, 127887, 127878, 127879, 127888, 127889, 127875, 128123, 127877, 127876, 127873, 127883,
            127881, 127882, 127880};
    /**
     * Category 3 in loadEmojiSet; each value becomes one grid item.
     */
    private int[] toolEmojis = new int[]{128704, 128716, 128140, 128163, 128371, 128717, 128255, 128142, 128298, 127994, 128506, 128738,
            128718, 8987, 9203, 8986, 9200, 9201, 9202, 128368, 127777, 9969, 127880, 127881, 127882, 127886, 127887,
            127888, 127873, 128302, 128377, 128444, 127897, 127898, 127899, 128251, 128241, 128242, 9742, 128222,
            128223, 128224, 128267, 128268, 128187, 128421, 128424, 9000, 128433, 128434, 128189, 128190, 128191,
            128192, 127909, 127902, 128253, 128250, 128247, 128248, 128249, 128252, 128269, 128270, 128367, 128161,
            128294, 127982, 128212, 128213, 128214, 128215, 128216, 128217, 128218, 128211, 128210, 128195, 128220,
            128196, 128240, 128478, 128209, 128278, 127991, 128176, 128180, 128181, 128182, 128183, 128184, 128179,
            128185, 128177, 128178, 9993, 128231, 128232, 128233, 128228, 128229, 128230, 128235, 128234, 128236,
            128237, 128238, 128499, 9999, 10002, 128395, 128394, 128396, 128397, 128221, 128193, 128194, 128450, 128197,
            128198, 128466, 128467, 128199, 128200, 128201, 128202, 128203, 128204, 128205, 128206, 128391, 128207,
            128208, 9986, 128451, 128452, 128465, 128274, 128275, 128271, 128272, 128273, 128477, 128296, 9935, 9874,
            128736, 128481, 9876, 128299, 128737, 128295, 128297, 9881, 128476, 9878, 128279, 9939, 9879, 128300,
            128301, 128225, 128137, 128138, 128682, 128719, 128715, 128701, 128703, 128705, 128722, 128684, 9904, 9905,
            128511};
    private int[] weatherEmojis = new int[]{128293, 10024, 127775, 128171, 128165, 128162, 128166, 128167, 128164, 128168, 127760, 127774,
            127773, 127770, 127761, 127762, 127763, 127764, 127765, 127766, 127767, 127768, 127772, 127771, 127769,
            127757, 127758, 127759, 127755, 127756, 127776, 11088, 9728, 9925, 9729, 9889, 9748, 10052, 9924, 127744};
    private int[] plantEmojis = new int[]{128144, 127800, 127799, 127808, 127801, 127803, 127802, 127809, 127811, 127810, 127807, 127806,
            127812, 127797, 127796, 127794, 127795, 127792, 127793, 127804, 127822, 127823, 127818, 127819, 127826,
            127815, 127817, 127827, 127825, 127816, 127820, 127824, 127821, 127840, 127814, 127813, 127805};
    /**
     * Category 0, the set loaded by initialize, and also the set shown for any category number
     * outside 0 to 8, because loadEmojiSet starts from this array and only replaces it on a match.
     */
    private int[] faceEmojis = new int[]{128512, 128513, 128514, 129315, 128515, 128516, 128517, 128518, 128521, 128522, 128523, 128526,
            128525, 128536, 128535, 128537, 128538, 9786, 128578, 129303, 129300, 128528, 128529, 128566, 128580,
            128527, 128547, 128549, 128558, 129296, 128559, 128554, 128555, 128564, 128524, 128539, 128540, 128541,
            129316, 128530, 128531, 128532, 128533, 128579, 129297, 128562, 9785, 128577, 128534, 128542, 128543,
            128548, 128546, 128557, 128550, 128551, 128552, 128553, 128556, 128560, 128561, 128563, 128565, 128545,
            128544, 128567, 129298, 129301, 129314, 129319, 128519, 129312, 129313, 129317, 129299, 128520, 128127,
            128121, 128122, 128128, 128123, 128125, 129302, 128169, 128570, 128568, 128569, 128571, 128572, 128573,
            128576, 128575, 128574, 127995, 127996, 127997, 127998, 127999, 128483, 128100, 128101, 128066, 128067,
            128099, 128064, 128065, 128069, 128068, 128139, 128070, 128071, 128072, 128073, 128074, 128075, 128076,
            128077, 128078, 128079, 128080, 128133, 128170, 128400, 128405, 128406, 128588, 128591, 129304, 129305,
            129306, 129307, 129308, 129309, 129310, 129331, 9757, 9994, 9995, 9996, 9997, 9760};
    /**
     * Category 1; loadEmojiSet appends the four multi-code-point tables below after these single
     * entries.
     */
    private int[] personEmojis = new int[]{128118, 128124, 128113, 128102, 128112, 128119, 128373, 128103, 128130, 128104, 129333, 128114,
            129334, 128116, 128117, 128583, 129318, 128589, 128581, 128582, 128135, 128134, 128590, 128587, 129335,
            128129, 128115, 128110, 129328, 129332, 128120, 127877, 128105, 128107, 128108, 128109, 127939, 128106,
            128111, 128131, 128143, 128145, 128378, 128694, 127894, 127895, 127903, 127907, 127908, 127911, 127912,
            127914, 127915, 127916, 127917, 127918, 127919, 127920, 127921, 127922, 127923, 127927, 127928, 127929,
            127930, 127931, 127932, 127934, 127935, 127936, 127938, 127940, 127941, 127942, 127943, 127944, 127945,
            127946, 127947, 127948, 127951, 127952, 127953, 127954, 127955, 127992, 127993, 128126, 128692, 128693,
            129336, 129337, 129338, 129340, 129341, 129342, 129345, 129349, 129351, 129352, 129353, 129354, 129355,
            9917, 9918, 9971, 9975, 9976, 9977, 128675};
    /**
     * Each row is one grid item made by concatenating its code points in order; the loop reads
     * indices 0 to 2, so every row needs at least three values and anything past the third is
     * dropped.
     */
    private int[][] parentChildEmojis = new int[][]{{128104, 8205, 128102}, {128104, 8205, 128103}, {128105, 8205, 128102}, {128105, 8205, 128103}};
    /**
     * Rows of five code points concatenated into one item each; the loop reads indices 0 to 4, so
     * a shorter row would throw ArrayIndexOutOfBoundsException.
     */
    private int[][] familyEmojis = new int[][]{{128104, 8205, 128105, 8205, 128102}, {128104, 8205, 128105, 8205, 128103},
            {128104, 8205, 128104, 8205, 128102}, {128104, 8205, 128104, 8205, 128103},
            {128105, 8205, 128105, 8205, 128102}, {128105, 8205, 128105, 8205, 128103},
            {128104, 8205, 128102, 8205, 128102}, {128104, 8205, 128103, 8205, 128102},
            {128104, 8205, 128103, 8205, 128103}, {128105, 8205, 128102, 8205, 128102},
            {128105, 8205, 128103, 8205, 128102}, {128105, 8205, 128103, 8205, 128103}};
    /**
     * Rows of six code points concatenated into one item each; the loop reads indices 0 to 5.
     */
    private int[][] coupleWithHeartEmojis = new int[][]{{128105, 8205, 10084, 65039, 8205, 128104}, {128104, 8205, 10084, 65039, 8205, 128104},
            {128105, 8205, 10084, 65039, 8205, 128105}};
    /**
     * Rows of seven code points concatenated into one item each; the loop reads indices 0 to 6.
     */
    private int[][] largeFamilyEmojis = new int[][]{{128104, 8205, 128105, 8205, 128103, 8205, 128102},
            {128104, 8205, 128105, 8205, 128102, 8205, 128102}, {128104, 8205, 128105, 8205, 128103, 8205, 128103},
            {128104, 8205, 128104, 8205, 128103, 8205, 128102}, {128104, 8205, 128104, 8205, 128102, 8205, 128102},
            {128104, 8205, 128104, 8205, 128103, 8205, 128103}, {128105, 8205, 128105, 8205, 128103, 8205, 128102},
            {128105, 8205, 128105, 8205, 128102, 8205, 128102}, {128105, 8205, 128105, 8205, 128103, 8205, 128103}};
    /**
     * Category 2 in loadEmojiSet; each value becomes one grid item.
     */
    private int[] animalEmojis = new int[]{128584, 128585, 128586, 128053, 128018, 129421, 128054, 128021, 128041, 128058, 129418, 128049,
            128008, 129409, 128047, 128005, 128006, 128052, 128014, 129412, 129420, 128046, 128002, 128003, 128004,
            128055, 128022, 128023, 128061, 128015, 128017, 128016, 128042, 128043, 128024, 129423, 128045, 128001,
            128000, 128057, 128048, 128007, 128063, 129415, 128059, 128040, 128060, 128062, 129411, 128020, 128019,
            128035, 128036, 128037, 128038, 128039, 128330, 129413, 129414, 129417, 128056, 128010, 128034, 129422,
            128013, 128050, 128009, 128051, 128011, 128044, 128031, 128032, 128033, 129416, 128025, 128026, 129408,
            129424, 129425, 128012, 129419, 128027, 128028, 128029, 128030, 128375, 128376, 129410, 128144, 127800,
            127989, 127801, 129344, 127802, 127803, 127804, 127799, 127793, 127794, 127795, 127796, 127797, 127806,
            127807, 9752, 127808, 127809, 127810, 127811, 127757, 127758, 127759, 127760, 127761, 127762, 127763,
            127764, 127765, 127766, 127767, 127768, 127769, 127770, 127771, 127772, 9728, 127773, 127774, 11088, 127775,
            9729, 9925, 9928, 127780, 127781, 127782, 127783, 127784, 127785, 127786, 127787, 127788, 127752, 9730,
            9748, 9889, 10052, 9731, 9924, 9732, 128293, 128167, 127754, 127875, 127876, 10024, 127883, 127885, 128165,
            128166, 128168, 128171, 127744, 127776, 127756, 127755};
    private int[] commonEmojis = new int[]{128114, 128115, 128110, 128119, 128130, 128118, 128102, 128103, 128104, 128105, 128116, 128117,
            128113, 128124, 128120, 128694, 127939, 128131, 128107, 128106, 128108, 128109, 128143, 128145, 128111,
            128582, 128581, 128129, 128587, 128134, 128135, 128133, 128112, 128590, 128589, 127877, 128693, 128692,
            127943, 127938, 127946, 127940, 128675, 128066, 128064, 128067, 128069, 128068, 128132, 128155, 128153,
            128156, 128154, 10084, 128148, 128151, 128147, 128149, 128150, 128158, 128152, 128140, 128139, 128141,
            128142, 128100, 128101, 128172, 128099, 128173};

   /**
    * Only stores the context for the layout managers created later; no child view is looked up
    * here, and everything else waits for initialize.
    */
   public EmojiContainer(final Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
   }

   /**
    * Adds the nine category icons in the order of loadEmojiSet's category numbers 0 to 8. Each
    * code point here is above 0xFFFF, so Character.toChars yields a two-char surrogate pair and
    * each single-icon string is two chars long.
    */
   private void addDefaultCategories() {
      categories.add(new EmojiSetItem(new String(Character.toChars(0x1F60A))));
      categories.add(new EmojiSetItem(new String(Character.toChars(0x1F3C3))));
      categories.add(new EmojiSetItem(new String(Character.toChars(0x1F43C))));
      categories.add(new EmojiSetItem(new String(Character.toChars(0x1F4A1))));
      categories.add(new EmojiSetItem(new String(Character.toChars(0x1F3E2))));
      categories.add(new EmojiSetItem(new String(Character.toChars(0x1F374))));
      categories.add(new EmojiSetItem(new String(Character.toChars(0x1F523))));
      categories.add(new EmojiSetItem(new String(Character.toChars(0x1F455))));
      // Two code points joined, 127464 and 127475 in decimal, the same pair as flagPairs[0],
      // giving a four-char string for the category 8 icon.
      categories.add(new EmojiSetItem(new String(Character.toChars(0x1F1E8)) + new String(Character.toChars(0x1F1F3))));
   }

   /**
    * The null check keeps a missing KeyCell from reaching the IME; any other key is passed
    * straight to PinyinIME.onSoftKeyAction.
    */
   private void sendKeyEvent(KeyCell kp) {
      if (kp == null)
         return;

      ime.onSoftKeyAction(kp);
   }

   /**
    * Appends one category's strings to emojis without clearing it first, so callers must clear
    * beforehand, as showEmojiSet does, or items pile up. Numbers 0 to 7 pick a single-code-point
    * table, 8 takes the flag branch, and any other value keeps the default face table.
    */
   private void loadEmojiSet(int category) {

      // Starting from faceEmojis means an unmatched number falls through to the face set; for
      // example category 9 or -1 loads the same items as 0.
      int[] code = faceEmojis;
      if (category == 0) code = faceEmojis;
      else if (category == 1) code = personEmojis;
      else if (category == 2) code = animalEmojis;
      else if (category == 3) code = toolEmojis;
      else if (category == 4) code = travelEmojis;
      else if (category == 5) code = foodEmojis;
      else if (category == 6) code = symbolEmojis;
      else if (category == 7) code = bodyEmojis;
      else if (category == 8) code = flagPairs[0];

      // Category 8 ignores code: each flag pair becomes one item of two code points, four chars
      // since both lie above 0xFFFF, and the three singleEmojis follow, so this category has one
      // item per row of flagPairs plus three.
      if (category == 8) {
         for (int[] tempcode : flagPairs) {
            emojis.add(new EmojiItem(new String(Character.toChars(tempcode[0])) + new String(Character.toChars(tempcode[1]))));
         }
         for (int tempcode : singleEmojis) {
            emojis.add(new EmojiItem(new String(Character.toChars(tempcode))));
         }
      }
      else {
         // Worked cases for the keycap test: 35 is not above 0x39, so it becomes '#' followed by
         // U+20E3, two chars in all; 169 is above it and stays one char; 128512 stays one code
         // point but becomes a two-char surrogate pair.
         for (int tempcode : code) {
            // '#', '*' and digits get the combining keycap mark
            if (tempcode > 0x0039)
               emojis.add(new EmojiItem(new String(Character.toChars(tempcode))));
            else
               emojis.add(new EmojiItem(new String(Character.toChars(tempcode)) + new String(Character.toChars(0x20E3))));
         }

         // Only the person category gets the multi-code-point sequences, appended after its single
         // entries in the order of three, five, six and then seven code points per item, with no
         // separator between code points.
         if (category == 1) {
            for (int[] tempcode : parentChildEmojis) {
               emojis.add(new EmojiItem(new String(Character.toChars(tempcode[0])) + new String(Character.toChars(tempcode[1])) + new String(Character.toChars(tempcode[2]))));
            }
            for (int[] tempcode : familyEmojis) {
               emojis.add(new EmojiItem(new String(Character.toChars(tempcode[0])) + new String(Character.toChars(tempcode[1])) + new String(Character.toChars(tempcode[2])) + new String(Character.toChars(tempcode[3])) + new String(Character.toChars(tempcode[4]))));
            }
            for (int[] tempcode : coupleWithHeartEmojis) {
               emojis.add(new EmojiItem(new String(Character.toChars(tempcode[0])) + new String(Character.toChars(tempcode[1])) + new String(Character.toChars(tempcode[2])) + new String(Character.toChars(tempcode[3])) + new String(Character.toChars(tempcode[4])) + new String(Character.toChars(tempcode[5]))));
            }
            for (int[] tempcode : largeFamilyEmojis) {
               emojis.add(new EmojiItem(new String(Character.toChars(tempcode[0])) + new String(Character.toChars(tempcode[1])) + new String(Character.toChars(tempcode[2])) + new String(Character.toChars(tempcode[3])) + new String(Character.toChars(tempcode[4])) + new String(Character.toChars(tempcode[5])) + new String(Character.toChars(tempcode[6]))));
            }
         }
      }
   }

   /**
    * Clears first because loadEmojiSet only appends. emojiAdapter is only assigned in initialize,
    * so calling this before initialize throws NullPointerException. notifyDataSetChanged makes the
    * grid rebind every visible position for the new list contents.
    */
   public void showEmojiSet(int category) {
      emojis.clear();
      loadEmojiSet(category);
      emojiAdapter.notifyDataSetChanged();
   }

   /**
    * The part before the initialized check runs on every call, so each call can swap the ime and
    * rebinds both button listeners; the view and adapter setup after it runs only once.
    */
   @SuppressLint("ClickableViewAccessibility")
   public void initialize(PinyinIME ime) {

      this.ime = ime;
      backspaceButton = (ImageView) findViewById(R.id.imageView_backspace);
      returnButton = (ImageView) findViewById(R.id.imageView_Return);
      backspaceButton.setOnTouchListener(this);
      returnButton.setOnTouchListener(this);

      if (!initialized) {
         addDefaultCategories();

         categoryRecycler = (RecyclerView) findViewById(R.id.EmojiSetItemRecycler_view);
         categoryLayoutManager = new LinearLayoutManager(context);
         categoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
         categoryRecycler.setLayoutManager(categoryLayoutManager);
         categoryAdapter = new EmojiSetAdapter(categories, this);
         categoryRecycler.setAdapter(categoryAdapter);

         // Fills emojis with category 0 before the grid adapter is built around that list, so the
         // first display already has its items without a notify call.
         loadEmojiSet(0);
         emojiRecycler = (RecyclerView) findViewById(R.id.Emojirecycler_view);
         // Six cells per row; for example 40 items fill six full rows and four cells of a seventh.
         emojiLayoutManager = new GridLayoutManager(context, 6);
         emojiRecycler.setLayoutManager(emojiLayoutManager);
         emojiAdapter = new EmojiAdapter(emojis, ime);
         emojiRecycler.setAdapter(emojiAdapter);
         initialized = true;
         // The panel starts hidden once setup is done; nothing in this class makes it visible
         // again, and the return button hides it.
         this.setVisibility(INVISIBLE);
      }
   }

   /**
    * Ignores the specs the parent passes in and forces an exact size from ScreenMetrics: full
    * screen width, and the keyboard area height plus this view's top padding. For example width
    * 1080, area 700 and top padding 12 measure the panel at exactly 1080 by 712.
    */
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

      ScreenMetrics screenMetrics = ScreenMetrics.getInstance();
      int w = screenMetrics.getScreenWidth();
      int h = getPaddingTop() + screenMetrics.getKeyboardAreaHeight();
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   @Override
   public boolean onTouch(View view, MotionEvent motionEvent) {
      // Returning false lets the touched button's own touch handling run as well. The backspace
      // press is built once a touch, on its down event, and routed through sendKeyEvent.
      if (view.getId() == R.id.imageView_backspace && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
         // A new KeyCell is built per press with the platform's KEYCODE_DEL code; move and up
         // events of the same touch send nothing, so holding backspace deletes only once.
         KeyCell kp = new KeyCell();
         kp.setKey(KeyEvent.KEYCODE_DEL, null, false, false);
         sendKeyEvent(kp);
      } else if (view.getId() == R.id.imageView_Return) {
         // Runs for every motion event of a touch on the return button, not only on release, so
         // the panel hides as soon as the finger goes down.
         this.setVisibility(INVISIBLE);
      }
      return false;
   }

   /**
    * Returning true here means touches on the panel's background, outside the recyclers and
    * buttons, end at this view instead of passing on to the parent's touch handling.
    */
   @Override
   @SuppressLint("ClickableViewAccessibility")
   public boolean onTouchEvent(MotionEvent event) {
      // consume every touch that reaches the container itself
      return true;
   }

}
