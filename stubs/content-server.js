// Content server stand-in: a static file server for stubs/content (built by build_content.py),
// on 127.0.0.1. It serves the lesson packs (packs/Lesson_<n>_Pack.zip) and the module lists
// (modules/Module.json, Route.json, LessonHeader.json) the app downloads from content_server_url.
// Usage: node content-server.js [port]
'use strict';
const fs = require('fs');
const http = require('http');
const path = require('path');

const root = path.join(__dirname, 'content');
const port = Number(process.argv[2] || 8090);
const types = { '.zip': 'application/zip', '.json': 'application/json; charset=utf-8' };

http.createServer((req, res) => {
  const name = decodeURIComponent(new URL(req.url, 'http://localhost').pathname);
  const file = path.join(root, path.normalize(name));
  fs.stat(file, (err, stat) => {
    if (req.method !== 'GET' && req.method !== 'HEAD') {
      res.writeHead(405).end();
    } else if (err || !stat.isFile() || !file.startsWith(root + path.sep)) {
      res.writeHead(404, { 'Content-Type': 'text/plain' }).end('Not found\n');
    } else {
      res.writeHead(200, {
        'Content-Type': types[path.extname(file)] || 'application/octet-stream',
        'Content-Length': stat.size,
      });
      if (req.method === 'HEAD') {
        res.end();
      } else {
        fs.createReadStream(file).pipe(res);
      }
    }
  });
}).listen(port, '127.0.0.1', () => console.log('Content server on http://127.0.0.1:' + port + '/'));
