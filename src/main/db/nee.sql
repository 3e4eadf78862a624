-- Sample book data (invented text). The build turns it into nee.db and splits that into the
-- assets nee.db.001 ... nee.db.067, which BookDatabase joins again on first use.
-- Content rows: flag h1/h2 is a section heading, p a text row; _id gives the reading order.
CREATE TABLE book_name (_id INTEGER PRIMARY KEY, language TEXT, book_index INTEGER, name TEXT, book_number TEXT);
CREATE TABLE content (_id INTEGER PRIMARY KEY, language TEXT, book_index INTEGER, chapter INTEGER, section INTEGER, flag TEXT, content TEXT);
CREATE TABLE outline (_id INTEGER PRIMARY KEY, language TEXT, book_index INTEGER, chapter INTEGER, section INTEGER, flag INTEGER, outline TEXT);
CREATE TABLE book_mark (_id INTEGER PRIMARY KEY, language TEXT, book_index INTEGER, chapter INTEGER, section INTEGER, flag TEXT, content TEXT, time TEXT);

INSERT INTO book_name VALUES
 (11, 'big5', 1, '晨光之書', '晨'), (12, 'big5', 2, '溪流之書', '溪'),
 (13, 'big5', 30, '山嶺之書', '山'), (14, 'big5', 65, '星辰之書', '星'),
 (21, 'eng', 1, 'Book of Dawn', 'Dawn'), (22, 'eng', 2, 'Book of Streams', 'Str'),
 (23, 'eng', 30, 'Book of Hills', 'Hill'), (24, 'eng', 65, 'Book of Stars', 'Star');

INSERT INTO outline (language, book_index, chapter, section, flag, outline) VALUES
 ('big5', 1, 1, 0, 0, '第一篇 清晨'), ('big5', 1, 1, 1, 1, '一 起身'), ('big5', 1, 1, 2, 1, '二 出門'), ('big5', 1, 1, 3, 1, '三 遇見'),
 ('big5', 1, 2, 0, 0, '第二篇 正午'), ('big5', 1, 2, 1, 1, '一 市集'), ('big5', 1, 2, 2, 1, '二 休息'),
 ('big5', 2, 1, 0, 0, '第一篇 源頭'), ('big5', 2, 1, 1, 1, '一 泉水'), ('big5', 2, 1, 2, 1, '二 匯流'),
 ('big5', 30, 1, 0, 0, '第一篇 登山'), ('big5', 30, 1, 1, 1, '一 山腳'), ('big5', 30, 1, 2, 1, '二 山頂'),
 ('big5', 65, 1, 0, 0, '第一篇 夜空'), ('big5', 65, 1, 1, 1, '一 北方'), ('big5', 65, 1, 2, 1, '二 南方'),
 ('eng', 1, 1, 0, 0, 'Part 1 Morning'), ('eng', 1, 1, 1, 1, '1 Rising'), ('eng', 1, 1, 2, 1, '2 Setting out'), ('eng', 1, 1, 3, 1, '3 Meeting'),
 ('eng', 1, 2, 0, 0, 'Part 2 Noon'), ('eng', 1, 2, 1, 1, '1 Market'), ('eng', 1, 2, 2, 1, '2 Rest'),
 ('eng', 2, 1, 0, 0, 'Part 1 Source'), ('eng', 2, 1, 1, 1, '1 Spring'), ('eng', 2, 1, 2, 1, '2 Joining'),
 ('eng', 30, 1, 0, 0, 'Part 1 Climb'), ('eng', 30, 1, 1, 1, '1 Foot'), ('eng', 30, 1, 2, 1, '2 Summit'),
 ('eng', 65, 1, 0, 0, 'Part 1 Night sky'), ('eng', 65, 1, 1, 1, '1 North'), ('eng', 65, 1, 2, 1, '2 South');

INSERT INTO content (language, book_index, chapter, section, flag, content) VALUES
 ('big5', 1, 1, 1, 'h1', '一 起身'),
 ('big5', 1, 1, 1, 'p', '天色微明，鳥在窗外輕聲鳴叫。'),
 ('big5', 1, 1, 1, 'p', '他推開木門，看見田野上的薄霧。'),
 ('big5', 1, 1, 2, 'h2', '二 出門'),
 ('big5', 1, 1, 2, 'p', '小路沿著溪水向東延伸。'),
 ('big5', 1, 1, 3, 'h2', '三 遇見'),
 ('big5', 1, 1, 3, 'p', '在橋邊，他遇見一位背著燈籠的老人。'),
 ('big5', 1, 1, 3, 'p', '老人說：燈籠要在天黑以前點亮。'),
 ('big5', 1, 2, 1, 'h1', '一 市集'),
 ('big5', 1, 2, 1, 'p', '市集裡有賣梨的，也有賣布的。'),
 ('big5', 1, 2, 2, 'h2', '二 休息'),
 ('big5', 1, 2, 2, 'p', '他坐在樹下，吃了一個梨。'),
 ('big5', 1, 2, 2, 'p', '風吹過，樹葉沙沙作響。'),
 ('big5', 2, 1, 1, 'h1', '一 泉水'),
 ('big5', 2, 1, 1, 'p', '泉水從石縫中流出，清涼透明。'),
 ('big5', 2, 1, 2, 'h2', '二 匯流'),
 ('big5', 2, 1, 2, 'p', '許多小溪匯成一條河，河上漂著一盞燈籠。'),
 ('big5', 30, 1, 1, 'h1', '一 山腳'),
 ('big5', 30, 1, 1, 'p', '山腳下有一間小屋。'),
 ('big5', 30, 1, 2, 'h2', '二 山頂'),
 ('big5', 30, 1, 2, 'p', '從山頂可以望見遠方的海。'),
 ('big5', 65, 1, 1, 'h1', '一 北方'),
 ('big5', 65, 1, 1, 'p', '北方有一顆明亮的星。'),
 ('big5', 65, 1, 2, 'h2', '二 南方'),
 ('big5', 65, 1, 2, 'p', '南方的星比較暗，但數目很多。'),
 ('eng', 1, 1, 1, 'h1', '1 Rising'),
 ('eng', 1, 1, 1, 'p', 'The sky grew pale and a bird sang by the window.'),
 ('eng', 1, 1, 1, 'p', 'He opened the wooden door and saw mist over the field.'),
 ('eng', 1, 1, 2, 'h2', '2 Setting out'),
 ('eng', 1, 1, 2, 'p', 'The path ran east along the brook.'),
 ('eng', 1, 1, 3, 'h2', '3 Meeting'),
 ('eng', 1, 1, 3, 'p', 'By the bridge he met an old man carrying a lantern.'),
 ('eng', 1, 1, 3, 'p', 'The old man said: the lantern must be lit before dark.'),
 ('eng', 1, 2, 1, 'h1', '1 Market'),
 ('eng', 1, 2, 1, 'p', 'In the market some sold pears and some sold cloth.'),
 ('eng', 1, 2, 2, 'h2', '2 Rest'),
 ('eng', 1, 2, 2, 'p', 'He sat under a tree and ate a pear.'),
 ('eng', 1, 2, 2, 'p', 'The wind blew and the leaves rustled.'),
 ('eng', 2, 1, 1, 'h1', '1 Spring'),
 ('eng', 2, 1, 1, 'p', 'Clear cool water ran out of a crack in the rock.'),
 ('eng', 2, 1, 2, 'h2', '2 Joining'),
 ('eng', 2, 1, 2, 'p', 'Many brooks became one river, and a lantern floated on it.'),
 ('eng', 30, 1, 1, 'h1', '1 Foot'),
 ('eng', 30, 1, 1, 'p', 'At the foot of the hill stood a small hut.'),
 ('eng', 30, 1, 2, 'h2', '2 Summit'),
 ('eng', 30, 1, 2, 'p', 'From the summit one could see the far sea.'),
 ('eng', 65, 1, 1, 'h1', '1 North'),
 ('eng', 65, 1, 1, 'p', 'In the north there is one bright star.'),
 ('eng', 65, 1, 2, 'h2', '2 South'),
 ('eng', 65, 1, 2, 'p', 'The southern stars are dim, but there are many.');
