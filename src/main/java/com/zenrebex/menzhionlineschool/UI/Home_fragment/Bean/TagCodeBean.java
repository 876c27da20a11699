package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean;

/**
 * A course's packages as the course-package list gives them (parsed by Gson): the tag codes to choose
 * among and, for a choice, the course it leads to; that course is posted on EventBus to switch the
 * player to it.
 */
public class TagCodeBean {
    public static class ObjectBean {
        public static class TagCodesBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class CourseBean {
            private String id;
            private String showName = "";

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getShowName() {
                return showName;
            }

            public void setShowName(String showName) {
                this.showName = showName;
            }
        }
    }
}
