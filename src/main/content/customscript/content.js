// Included by every content page. appDetail comes from Appdetail.js, which the app rewrites:
// "Min" means images are kept online and their files are gone from the device, so the
// pictures of the page are hidden instead of showing as broken.
document.addEventListener("DOMContentLoaded", function () {
    if (typeof appDetail !== "undefined" && appDetail === "Min") {
        var images = document.getElementsByTagName("img");
        for (var i = 0; i < images.length; i++) {
            images[i].style.display = "none";
        }
    }
});
